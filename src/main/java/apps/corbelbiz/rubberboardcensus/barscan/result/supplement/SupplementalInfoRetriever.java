package apps.corbelbiz.rubberboardcensus.barscan.result.supplement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

import java.io.IOException;

/**
 * Looks up more about a scanned result off the main thread and appends what it finds to a
 * TextView.
 */
public abstract class SupplementalInfoRetriever {

  private final TextView textView;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  SupplementalInfoRetriever(TextView textView) {
    this.textView = textView;
  }

  /**
   * Starts the retriever that fits the result, if any: a URI's redirects are followed.
   */
  public static void maybeInvokeRetrieval(TextView textView, ParsedResult result, Context context) {
    if (result instanceof URIParsedResult) {
      new URIResultInfoRetriever(textView, (URIParsedResult) result, context).start();
    }
  }

  final void start() {
    new Thread(() -> {
      try {
        retrieveSupplementalInfo();
      } catch (IOException e) {
        Log.w("SupplementalInfo", e);
      }
    }).start();
  }

  abstract void retrieveSupplementalInfo() throws IOException;

  /**
   * Adds each text on a line of its own, linked to linkURL when one is given.
   */
  final void append(String itemID, String source, String[] newTexts, String linkURL) {
    mainHandler.post(() -> {
      for (String text : newTexts) {
        SpannableString line = new SpannableString(text + "\n");
        if (linkURL != null) {
          line.setSpan(new URLSpan(linkURL), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.append(line);
      }
    });
  }
}
