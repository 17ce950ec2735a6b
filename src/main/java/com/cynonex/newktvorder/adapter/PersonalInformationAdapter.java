/*
 * Renders personal-information cards, each with an icon, a caption and two aligned text columns
 * built from the item's list of KeyValue pairs. getView reuses recycled views through a
 * ListItemView kept on the view's tag. The icon depends only on the row's position, and the
 * rounded background depends on the position and on getCount. Because views are recycled, every
 * visual property is set on each bind, including the cases that clear an icon or square off the
 * corners.
 */
package com.cynonex.newktvorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonex.newktvorder.R;
import com.cynonex.newktvorder.bean.KeyValue;
import com.cynonex.newktvorder.bean.PersonalInformation;

import java.util.ArrayList;
import java.util.List;

public class PersonalInformationAdapter extends BaseAdapter {

    private Context                       context;
    private LayoutInflater                listContainer;
    private int                           itemViewResoutce;
    private List<PersonalInformation>      listPersonalInformation;

    public PersonalInformationAdapter(Context context, List<PersonalInformation> listPersonalInformation,
            int itemViewResoutce) {
        super();
        this.context = context;
        listContainer = LayoutInflater.from(this.context);
        this.itemViewResoutce = itemViewResoutce;
        this.listPersonalInformation = listPersonalInformation;
    }

    @Override
    public int getCount() {
        return listPersonalInformation.size();
    }

    @Override
    public Object getItem(int position) {
        return listPersonalInformation.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated only when no recycled view is supplied. Otherwise the cached holder
        // is read back from the tag, which requires every view passed in to come from this
        // adapter.
        ListItemView listItemView = null;
        if (null == convertView) {
            convertView = listContainer.inflate(this.itemViewResoutce, null);
            listItemView = new ListItemView();
            
            listItemView.vBackgrountRoot=convertView.findViewById(R.id.persion_rlyt_root);
            listItemView.ivPersonalInformationImg = (ImageView) convertView.findViewById(R.id.personalinformation_img);
            listItemView.tvPersonalInformationCaption = (TextView) convertView
                    .findViewById(R.id.personalinformation_caption);
            listItemView.tvPersonalInformationLeft = (TextView) convertView
                    .findViewById(R.id.personalinformation_tv_left);
            listItemView.tvPersonalInformationRight = (TextView) convertView
                    .findViewById(R.id.personalinformation_tv_right);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // Rows 0, 1 and 2 get fixed icons. Every later row has its drawable cleared so it does not
        // keep the icon of the row it was recycled from.
        if (position == 0) {
            listItemView.ivPersonalInformationImg.setImageResource(R.drawable.ic_person_station);
        }
        else if (position == 1) {
            listItemView.ivPersonalInformationImg.setImageResource(R.drawable.ic_person_money);
        }
        else if (position == 2) {
            listItemView.ivPersonalInformationImg.setImageResource(R.drawable.ic_nav_print);
        }
        else{
            listItemView.ivPersonalInformationImg.setImageDrawable(null);
        }
        
        // Backgrounds round the outer corners of the group as a whole: a single row gets both
        // corners, two rows get top then bottom, and longer lists round only the first and last
        // rows. Example with 4 rows: position 0 is rounded at the top, 1 and 2 are square, and 3
        // is rounded at the bottom.
        if(this.getCount()==1){
            listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_coner_botton_corner_nor);
        }
        else if(this.getCount()==2){
            if (position==0) {
                listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_coner_botton_nocorner_nor);
            }else{
                listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_noconer_botton_corner_nor);
            }
        }
        else{
            if (position==0) {
                listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_coner_botton_nocorner_nor);
            }else if(position==this.getCount()-1){
                listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_noconer_botton_corner_nor);
            }else{
                listItemView.vBackgrountRoot.setBackgroundResource(R.drawable.bg_edt_top_noconer_botton_nocorner_nor);
            }
        }

        PersonalInformation aPersonalInformation = listPersonalInformation.get(position);
        listItemView.tvPersonalInformationCaption.setText(aPersonalInformation.getTitleCaption());

        // Titles and values go into two separate views joined by newlines, so line k on the left
        // pairs with line k on the right.
        ArrayList<KeyValue> titleValueList = aPersonalInformation.getTitleValueList();
        String stringLeft = "";
        String stringRight = "";
        for (int i = 0; i < titleValueList.size(); i++) {
            // The last pair gets no trailing newline. Example: pairs (A,1) and (B,2) give "A\nB"
            // and "1\n2". An empty list leaves both views showing an empty string.
            if (i != titleValueList.size() - 1) {
                stringLeft = stringLeft + titleValueList.get(i).getTittle() + "\n";
                stringRight = stringRight + titleValueList.get(i).getValue() + "\n";
            } else {
                stringLeft = stringLeft + titleValueList.get(i).getTittle();
                stringRight = stringRight + titleValueList.get(i).getValue();
            }
        }
        listItemView.tvPersonalInformationLeft.setText(stringLeft);
        listItemView.tvPersonalInformationRight.setText(stringRight);

        return convertView;
    }

    /**
     * Caches the row's views on the tag. vBackgrountRoot is the view whose corner background is
     * swapped per position.
     */
    static class ListItemView {
        public ImageView    ivPersonalInformationImg;
        public TextView     tvPersonalInformationCaption;
        public TextView     tvPersonalInformationLeft;
        public TextView     tvPersonalInformationRight;
        public View         vBackgrountRoot;
    }
}
