package media.mixer.app.transparentcallerid.transparentcaller.Model;

public class RingtoneModel {

    String SongName;
    /**
     * This is a boxed Boolean, so it stays null until setSelected runs; unboxing it before then
     * throws.
     */
    Boolean isSelected;

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String songName) {
        SongName = songName;
    }

}
