package merci.charci.waterfall.photoeditor;

/**
 * Generated holder for the permission names this app declares.
 */
public final class Manifest
{
    public static final class permission {
        /**
         * Permission required to receive messages on this device.
         */
        public static final java.lang.String C2D_MESSAGE = "merci.charci.waterfall.photoeditor.permission.C2D_MESSAGE";
    }
}
