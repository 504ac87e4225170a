/*
 * Binds planter rows for a RecyclerView, showing the photo from the app's image folder or a
 * placeholder. Before a screen opens, open copies the planter's id and location into GlobalStuffs.
 * Deleting asks for confirmation, removes the planter's data through DatabaseHelperReverse, drops
 * the row from the shared list and notifies the adapter. When a reload listener was supplied, it
 * then fires so the owner can refresh totals or the list.
 */
package apps.corbelbiz.rubberboardcensus.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.corbelbiz.rubberboardcensus.DatabaseHelperReverse;
import apps.corbelbiz.rubberboardcensus.FarmerAddActivity;
import apps.corbelbiz.rubberboardcensus.FarmersDetailsActivity;
import apps.corbelbiz.rubberboardcensus.GlobalStuffs;
import apps.corbelbiz.rubberboardcensus.R;
import apps.corbelbiz.rubberboardcensus.models.FarmerListModel;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;

/**
 * One row a planter: a tap opens its activity form, its photo the profile, its delete icon removes
 * it from the database and the list, then calls reload, when given.
 */
public class FarmersListAdapter extends RecyclerView.Adapter<FarmersListAdapter.Holder> {
    private final Context context;
    private final ArrayList<FarmerListModel> list;
    /**
     * Optional; when present it gets the delete icon's view after each deletion.
     */
    private final View.OnClickListener reload;

    public FarmersListAdapter(Context context, ArrayList<FarmerListModel> list) {
        this(context, list, null);
    }

    public FarmersListAdapter(Context context, ArrayList<FarmerListModel> list, View.OnClickListener reload) {
        this.context = context;
        this.list = list;
        this.reload = reload;
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups run.
         */
        final ImageView ivPic = itemView.findViewById(R.id.ivPic);
        final TextView tvName = itemView.findViewById(R.id.tvName);
        final TextView tvPhone = itemView.findViewById(R.id.tvPhone);
        final TextView tvVillage = itemView.findViewById(R.id.tvVillage);
        final View ivDelete = itemView.findViewById(R.id.ivDelete);

        Holder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_farmer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FarmerListModel farmer = list.get(position);
        holder.tvName.setText(farmer.getFirst_name());
        holder.tvPhone.setText(farmer.getPhone_number_value());
        holder.tvVillage.setText(farmer.getFarmer_village());
        // A null photo name becomes "", which points at the folder itself; isFile then fails and
        // the placeholder is shown.
        File pic = new File(GlobalStuffs.getImageFolder(context), farmer.getPic() == null ? "" : farmer.getPic());
        if (pic.isFile()) {
            holder.ivPic.setImageBitmap(BitmapFactory.decodeFile(pic.getAbsolutePath()));
        } else {
            holder.ivPic.setImageResource(R.drawable.noimage);
        }
        holder.itemView.setOnClickListener(v -> open(farmer, FarmersDetailsActivity.class));
        holder.ivPic.setOnClickListener(v -> open(farmer, FarmerAddActivity.class));
        holder.ivDelete.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setMessage("Delete " + farmer.getFirst_name() + "?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    // The id returned by getlastPatchIdFromReversePatch(true) must parse as an
                    // int, or the deletion throws.
                    DatabaseHelperReverse reverse = new DatabaseHelperReverse(context);
                    reverse.deleteFarmerData(farmer.getFarmer_id(),
                            Integer.parseInt(reverse.getlastPatchIdFromReversePatch(true)));
                    // The position is looked up at confirm time, because rows above may have been
                    // removed since this one was bound.
                    int at = list.indexOf(farmer);
                    list.remove(at);
                    notifyItemRemoved(at);
                    if (reload != null) {
                        reload.onClick(v);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show());
    }

    private void open(FarmerListModel farmer, Class<?> screen) {
        // Opening always clears the adding flag and any scanned data, so the target screen treats
        // the planter as existing.
        GlobalStuffs.farmer_Id = farmer.getFarmer_id();
        GlobalStuffs.isAddingFarmer = false;
        GlobalStuffs.aadhaar = null;
        // Without both coordinates, GlobalStuffs.LatLng keeps the previous fix.
        if (farmer.getLatitude() != null && farmer.getLongitude() != null) {
            GlobalStuffs.LatLng = new LatLng(Double.parseDouble(farmer.getLatitude()), Double.parseDouble(farmer.getLongitude()));
        }
        context.startActivity(new Intent(context, screen));
    }

    @Override
    public int getItemCount() {
        // The shared list is the source, so removals made here keep the count in step.
        return list.size();
    }
}
