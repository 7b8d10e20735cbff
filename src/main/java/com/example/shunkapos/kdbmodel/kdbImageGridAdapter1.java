/*
 * Shows a grid of image slots whose pictures come from each bean's neturl string, handed to Fresco
 * as is, with the bean's placeholder as fallback. Cells are recycled through a ViewHolder kept in
 * the view tag. An image tap reports its position plus the int given to setOnImageClickListener.
 * The clear icon shows only when neturl is set; it wipes both url fields of the shared bean and
 * redraws.
 */
package com.example.shunkapos.kdbmodel;

import android.content.Context;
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

public class kdbImageGridAdapter1 extends BaseAdapter {

    /**
     * The caller's own list object, so clearing a slot changes the caller's bean.
     */
    private List<ImageGridBean> imageBeanList;
    private LayoutInflater layoutInflater ;
    private Context context;
    private OnImageClickListener onImageClickListener;
    /**
     * Passed back unchanged with every image click.
     */
    private int pos;

    public kdbImageGridAdapter1(Context context, List<ImageGridBean> list){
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

        // Rebuilt on every bind, so a recycled cell shows the current item's placeholder and not
        // the last one's.
        GenericDraweeHierarchy mhierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(imageBeanList.get(position).getPlaceholderimage()).build();
        layoutHolder.simple_iv.setHierarchy(mhierarchy);

        // neturl goes to setImageURI as a plain string, with no file-scheme wrapping. An empty
        // value resets the cell, so no earlier image stays on a reused view.
        if (!TextUtils.isEmpty(imageBeanList.get(position).getNeturl())) {
            layoutHolder.simple_iv.setImageURI(imageBeanList.get((position)).getNeturl());
        }else{
            layoutHolder.simple_iv.setImageURI("");
        }

        // The clear icon follows neturl only, so a bean with a local url but no neturl shows no
        // clear icon.
        if(TextUtils.isEmpty(imageBeanList.get(position).getNeturl())){
            layoutHolder.clear_iv.setVisibility(View.GONE);
        }else{
            layoutHolder.clear_iv.setVisibility(View.VISIBLE);
        }

        layoutHolder.simple_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnImageClickListener must have been called before the first tap.
                onImageClickListener.onItemClick(position,pos);
            }
        });

        layoutHolder.clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are nulled, so after renewal the slot shows its placeholder and
                // hides the clear icon.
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
