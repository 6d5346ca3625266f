package app.moreapps.model;

/**
 * One GET request: label is its URL and slotId its HTTP status; "" and -1 until a GET sets them.
 */
public class AppSlot {

    public String label;
    public int slotId;

    public AppSlot(){
        label = "";
        slotId = -1;
    }

}
