/*
 * Fills each row of a question-type list from a QuestionEntity: the row's text shows the entity's
 * name and the choice image's selected state mirrors isChoosed(), so a change to the entity shows
 * once the list is rebound.
 */
package com.elvinix.share.personal.settings.selector;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.adapter.BaseListAdapter;
import com.common.adapter.ViewHolder;
import com.elvinix.share.R;
import com.elvinix.share.network.entities.QuestionEntity;

import java.util.List;

public class QuestionTypeAdapter extends BaseListAdapter<QuestionEntity> {

    private Resources resources;

    public QuestionTypeAdapter(Activity context, List<QuestionEntity> data) {
        super(context, data);
        resources = context.getResources();
    }

    @Override
    protected int getResourceId(int position) {
        return R.layout.item_question_type;
    }

    @Override
    protected void setViewData(View view, int position){
        QuestionEntity entity = getItem(position);
        TextView txtName = ViewHolder.findView(view, R.id.txt_name);
        ImageView imgChoise = ViewHolder.findView(view, R.id.img_choise);
        txtName.setText(entity.getName());
        // The state is set in both branches, so the mark depends only on this entity and never on
        // what the view held before.
        if (entity.isChoosed()) {
            imgChoise.setSelected(true);
        } else {
            imgChoise.setSelected(false);
        }
    }
}
