package cn.zenrevik.commercialization;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Banner item holder; finds its views when constructed and binds one item at a time.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * initViews runs inside this super constructor, before subclass field initializers and
     * constructor bodies. Fields it sets need no initializer, and it must not use fields set
     * later.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    public abstract void initViews(View itemView);

    /**
     * Binds one item to the views.
     *
     * @param data the item to show
     */
    public abstract void bindData(T data);
}
