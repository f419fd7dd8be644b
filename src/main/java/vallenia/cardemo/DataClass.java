/*
 * Plain record for one entry with an image link, app name, p_name and cid, read and written
 * through getters and setters. The static list arr holds a shared collection of such records;
 * setArr replaces it as a whole and getArr returns that same list.
 */
package vallenia.cardemo;

import java.util.ArrayList;

public class DataClass {
    String image_link,app_name,p_name;

    int cid;
    public static ArrayList<DataClass> arr;

    public static ArrayList<DataClass> getArr() {
        return arr;
    }

    public static void setArr(ArrayList<DataClass> arr) {
        DataClass.arr = arr;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }
}
