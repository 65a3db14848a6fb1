/*
 * Binds theme previews to a list or grid, with each row showing one drawable from image_theme and
 * one from image_themecut at the same index. A selection marker appears only on the row whose
 * position equals Utils.selectedThemePosition. The row count comes from image_theme, so
 * image_themecut must be at least as long or getView throws ArrayIndexOutOfBoundsException. Row
 * views are reused through a ViewHolder stored as the view's tag.
 */
package media.mixer.app.transparentcallerid.transparentcaller.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import media.mixer.app.transparentcallerid.R;
import media.mixer.app.transparentcallerid.transparentcaller.Utils;

public class Calling_Theme_Adapter extends BaseAdapter {
    private int width;
    private Context context;
    private int[] image_theme;
    private int[] image_themecut;
    private LayoutInflater inflater = null;

    public Calling_Theme_Adapter(Context context,  int[] image_theme,  int[] image_themecut) {
        this.context = context;
        this.image_theme = image_theme;
        this.image_themecut =image_themecut;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return image_theme.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a resource id from either array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        width = context.getResources().getDisplayMetrics().widthPixels;
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder saved
        // in the tag gives back the child views without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.cardView = convertView.findViewById(R.id.card_view);
            viewHolder.themeImage = convertView.findViewById(R.id.theme_image);
            viewHolder.themeImageCut = convertView.findViewById(R.id.theme_imagecut);
            viewHolder.themeSelected = convertView.findViewById(R.id.theme_selected);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.themeImage.setImageResource(image_theme[position]);
        viewHolder.themeImageCut.setImageResource(image_themecut[position]);

        // Visibility is set in both branches because a recycled row may still show the marker from
        // the position it held before.
        if (Utils.selectedThemePosition == position) {
            viewHolder.themeSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.themeSelected.setVisibility(View.GONE);
        }

        System.gc();

        return convertView;
    }

    class ViewHolder {
        CardView cardView;
        ImageView themeImage, themeImageCut;
        FrameLayout themeSelected;
    }
}
