package media.mixer.app.transparentcallerid.transparentcaller;

/**
 * State shared between the settings screen and the theme grid.
 */
public class Utils {

    /**
     * Position of the picked call theme in the grid; -1 until one is picked.
     */
    public static int selectedThemePosition = -1;
}
