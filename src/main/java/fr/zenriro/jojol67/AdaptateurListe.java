package fr.zenriro.jojol67;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Rows of the video list: title, thumbnail and age of each video. The three arrays are parallel,
 * and row i shows index i of them, since MainActivity's click listeners use the row position on
 * its own arrays.
 */
public class AdaptateurListe extends BaseAdapter {

    private final Context context;
    private final String[] titles;
    private final String[] drawables;
    private final String[] tempsSortie;
    /**
     * RetreiveVideo leaves its unfilled slots null at the end of the arrays, so only the titles
     * before the first null get a row.
     */
    private final int count;

    public AdaptateurListe(Context context, String[] titles, String[] drawables, String[] tempsSortie) {
        this.context = context;
        this.titles = titles;
        this.drawables = drawables;
        this.tempsSortie = tempsSortie;

        int n = 0;
        while (n < titles.length && titles[n] != null) {
            n++;
        }
        this.count = n;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.titreVideo);
            holder.thumbnail = convertView.findViewById(R.id.miniatureVideo);
            holder.age = convertView.findViewById(R.id.tempsSortieVideo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(titles[position]);
        holder.age.setText(tempsSortie[position]);
        Glide.with(context).load(drawables[position]).into(holder.thumbnail);

        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView thumbnail;
        TextView age;
    }
}
