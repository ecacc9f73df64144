/*
 * Renders each string of the given array as a button, in array order. Taps are reported by index
 * to an optional OnTypeClickListener.
 */
package com.alnonor.haikoupolice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alnonor.haikoupolice.R;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.TypeHolder> {
    private OnTypeClickListener onTypeClickListener = null;
    /**
     * The array is stored as given. getItemCount reads its length, so the array must not be null.
     */
    private String[] type;

    public TypeAdapter(String[] type){
        this.type = type;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item root's layout_ attributes are
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type,parent,false);
        TypeHolder holder = new TypeHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, final int position) {
        holder.btn.setText(type[position]);
        // Each bind replaces the button's previous handler. The reported index is the position
        // this row was bound to.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives taps. While it is null, taps are ignored.
                if (onTypeClickListener != null){
                    onTypeClickListener.onTypeClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return type.length;
    }

    public void setOnTypeClickListener(OnTypeClickListener onTypeClickListener) {
        this.onTypeClickListener = onTypeClickListener;
    }

    public interface OnTypeClickListener{
        void onTypeClick(int position);
    }

    class TypeHolder extends RecyclerView.ViewHolder{

        private Button btn;
        public TypeHolder(View itemView) {
            super(itemView);

            btn = itemView.findViewById(R.id.btn);
        }
    }

}
