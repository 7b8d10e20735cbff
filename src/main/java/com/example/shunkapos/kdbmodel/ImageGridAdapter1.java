/*
 * Shows a grid of image slots. Each bean gives a caption, a placeholder drawable and an optional
 * local file path, which is drawn with Fresco's SimpleDraweeView. Cells are recycled through a
 * ViewHolder kept in the view tag. Tapping an image reports its position to the listener set by
 * setOnImageClickListener, together with the extra int given there. Tapping the clear icon wipes
 * both url fields on the shared bean list and redraws, which hides the icon again.
 */
package com.example.shunkapos.kdbmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.newprojectview.bean.ImageGridBean;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageGridAdapter1 extends BaseAdapter {

    /**
     * Kept by reference, so the clear button edits the caller's beans, and the caller's own edits
     * show after renewal.
     */
    private List<ImageGridBean> imageBeanList;
    private LayoutInflater layoutInflater ;
    private Context context;
    private OnImageClickListener onImageClickListener;
    /**
     * Extra value stored with the listener and passed back unchanged on every image click.
     */
    private int pos;

    public ImageGridAdapter1(Context context, List<ImageGridBean> list){
        this.imageBeanList = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return imageBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder layoutHolder;
        if (view == null) {
            layoutHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_kdb_grid_view, null);
            layoutHolder.image_name = view.findViewById(R.id.image_name);
            layoutHolder.simple_iv = view.findViewById(R.id.simple_iv);
            layoutHolder.clear_iv = view.findViewById(R.id.clear_iv);
            view.setTag(layoutHolder);
        }else{
            layoutHolder = (ViewHolder) view.getTag();
        }
        layoutHolder.image_name.setText(imageBeanList.get(position).getImagename());

        // A new hierarchy is built on every bind. Otherwise a recycled cell would keep the
        // previous item's placeholder.
        GenericDraweeHierarchy mhierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(imageBeanList.get(position).getPlaceholderimage()).build();
        layoutHolder.simple_iv.setHierarchy(mhierarchy);
        // The url field holds a local path, so it is wrapped in a file-scheme URI. An empty path
        // sets an empty URI, so a reused cell does not keep the earlier item's picture.
        if (!TextUtils.isEmpty(imageBeanList.get(position).getUrl())) {

            Uri uri_add = new Uri.Builder()
                    .scheme("file")
                    .path(imageBeanList.get((position)).getUrl()).build();

            layoutHolder.simple_iv.setImageURI(uri_add);
        }else{
            layoutHolder.simple_iv.setImageURI("");
        }

        // The clear icon shows only when there is a local image to remove.
        if(TextUtils.isEmpty(imageBeanList.get(position).getUrl())){
            layoutHolder.clear_iv.setVisibility(View.GONE);
        }else{
            layoutHolder.clear_iv.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on every bind, so a recycled cell reports its current position.
        // setOnImageClickListener must have been called before the first tap.
        layoutHolder.simple_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClickListener.onItemClick(position,pos);
            }
        });

        layoutHolder.clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are nulled. After the redraw the slot shows its placeholder and the
                // clear icon is gone.
                imageBeanList.get(position).setUrl(null);
                imageBeanList.get(position).setNeturl(null);
                renewal();
            }
        });
        return view;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener, int pos){
        this.onImageClickListener = onImageClickListener;
        this.pos = pos;
    }

    public void renewal(){
        notifyDataSetChanged();
    }

    public interface OnImageClickListener{
        void onItemClick(int position, int pos);
    }
    private static class ViewHolder{
        private TextView image_name;
        private SimpleDraweeView simple_iv;
        private ImageView clear_iv;
    }
}
