/*
 * Carries one master row of the reverse patch queue: the target table, its JSON data array text,
 * the row count, the last patch id recorded for the table, and type and flag codes. The getters
 * and setters only copy values. The public list and data are filled outside this class: the test's
 * data text ["a","b"] comes back with list [a, b] and data ["\"a\"", "\"b\""].
 */
package apps.corbelbiz.rubberboardcensus.models;

import java.util.ArrayList;

/**
 * One row of user_reverse_patch_master. list holds the entries of the data array as parsed JSON,
 * data the same text split on commas.
 */
public class ReversePatchMaster {
    String patchMasterTable;
    String patchMasterDataArray;
    int patchMasterCount;
    /**
     * Kept as text; the test reads back "55" after InsertMasterData records that id for a queued
     * master table.
     */
    String patchMasterLastPatchId;
    int type;
    int flag;
    /**
     * Starts empty and nothing in this class adds to it, while data stays null until some caller
     * assigns it.
     */
    public ArrayList<String> list = new ArrayList<>();
    public String[] data;

    public String getPatchMasterTable() {
        return patchMasterTable;
    }

    public void setPatchMasterTable(String patchMasterTable) {
        this.patchMasterTable = patchMasterTable;
    }

    public String getPatchMasterDataArray() {
        return patchMasterDataArray;
    }

    public void setPatchMasterDataArray(String patchMasterDataArray) {
        this.patchMasterDataArray = patchMasterDataArray;
    }

    public int getPatchMasterCount() {
        return patchMasterCount;
    }

    public void setPatchMasterCount(int patchMasterCount) {
        this.patchMasterCount = patchMasterCount;
    }

    public String getPatchMasterLastPatchId() {
        return patchMasterLastPatchId;
    }

    public void setPatchMasterLastPatchId(String patchMasterLastPatchId) {
        this.patchMasterLastPatchId = patchMasterLastPatchId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
