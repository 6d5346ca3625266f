package app.moreapps.model;

/**
 * Defaults: an empty label and a slotId of -1.
 */
public class AppSlot {

    public String label;
    public int slotId;

    public AppSlot(){
        label = "";
        slotId = -1;
    }

}
