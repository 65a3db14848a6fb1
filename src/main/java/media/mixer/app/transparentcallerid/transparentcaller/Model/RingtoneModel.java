/*
 * Holds one ringtone entry as a file path plus a selection flag; both fields stay null until their
 * setters run.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Model;

public class RingtoneModel {

    String SongPath;
    Boolean isSelected;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getSongPath() {
        return SongPath;
    }

    public void setSongPath(String songPath) {
        SongPath = songPath;
    }

}
