/*
 * Supplies the rows of an Android list or grid view from a list of Goods, with one row per
 * element. The host view calls getCount to learn how many rows there are, then calls getView for
 * each position it shows. getView inflates the mystore_item layout and finds the element at that
 * position. It picks an image and a label by matching the element's item name against a fixed
 * chain of names, switches the row background on the element's check flag, and prints the
 * element's count. The adapter holds the caller's list by reference, so the caller and the adapter
 * share the same elements.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybedex.R;

import entity.Goods;

import java.util.ArrayList;

public class MystoreAdapter extends BaseAdapter {
    /**
     * The empty list from this initializer never reaches any method: the only constructor
     * overwrites the field with the caller's list. If the caller passes null, the field becomes
     * null and getCount throws NullPointerException.
     */
    private ArrayList<Goods> goods = new ArrayList<>();
    /**
     * This context is used only to get a LayoutInflater in getView. It stays referenced for as
     * long as the adapter lives.
     */
    private Context context;
    /**
     * Stores the caller's list reference, not a copy. Elements the caller later adds or removes,
     * and check flags or counts it changes, appear the next time the host view calls getCount and
     * getView.
     */
    public MystoreAdapter(ArrayList<Goods> goods,Context context) {
        super();
        this.goods=goods;
        this.context=context;
    }
    @Override
    public int getCount() {
        // The row count is the list size. An empty list gives zero rows, so the host view has no
        // position to ask getView about.
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Goods element itself as an Object, so callers must cast it back. A position
        // outside 0 to size minus 1 throws IndexOutOfBoundsException from ArrayList.get.
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position. An insert or removal before a row changes that row's id, so
        // ids do not follow an element across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and assigned over convertView, so any recycled
        // view the host passes in is discarded. As a result, no image, label or background from an
        // earlier row can carry over into this one.
        convertView = layoutInflater.inflate(R.layout.mystore_item,null);
        // These three children are the only parts of the row the branches below fill: the picture,
        // the name label and the count label.
        ImageView image = convertView.findViewById(R.id.ivgoods);
        TextView text = convertView.findViewById(R.id.tvgoods);
        TextView num = convertView.findViewById(R.id.tvgoods_num);

            // Each condition puts the literal on the left of equals, so an element with a null
            // item name matches nothing instead of throwing. Only the first matching branch runs.
            // A name that matches no literal leaves the image, both labels and the background
            // exactly as the inflated layout defines them. Every branch does the same four things:
            // set the drawable, set the background from the check flag, set the label to the
            // literal it matched, and set the count.
            if ("蛋糕".equals(goods.get(position).getItemName())) {
                // Each known name is tied to exactly one drawable, and this mapping exists only in
                // this chain. A new kind of goods needs its own branch, or its row shows the
                // layout's defaults.
                image.setImageResource(R.drawable.dangao);
                // The flag is read again on every getView call. Toggling isIscheck on a shared
                // element and then redrawing moves that row between the two backgrounds.
                if(goods.get(position).isIscheck()){
                  // Both outcomes set the background explicitly, so the row always ends with one
                  // of these two drawables whenever a branch matches.
                  convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                // The label is the same literal the condition just matched, so it always equals
                // getItemName() for this element.
                text.setText("蛋糕");
                // The count is shown with two leading spaces inside parentheses. For example, if
                // getNum() gives 3, the label reads "  (3)". String concatenation converts
                // whatever getNum returns to text.
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("草莓".equals(goods.get(position).getItemName())) {
                // Worked case: an element named "草莓" with isIscheck true and getNum() equal to 3
                // skips the first branch and lands here. It gets the caomei image, the
                // item_select_bg background, the label "草莓" and the count text "  (3)".
                image.setImageResource(R.drawable.caomei);

                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    // With the flag false, the same element would keep everything else and get
                    // item_bg instead.
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("草莓");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("香梨".equals(goods.get(position).getItemName())) {
                // Every literal in the chain is distinct, so reordering the branches never changes
                // which drawable or label a name receives. Order only affects how many comparisons
                // run before a match.
                image.setImageResource(R.drawable.yali);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("香梨");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("馒头".equals(goods.get(position).getItemName())) {
                // Each condition calls goods.get(position).getItemName() again. A name late in the
                // chain is fetched and compared many times: there are 34 branches, so "开光护身符"
                // matches only after 33 failed comparisons.
                image.setImageResource(R.drawable.mantou);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("馒头");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("熏猪头".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.zhutou);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("熏猪头");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("烧鸡".equals(goods.get(position).getItemName())) {
                // Matching is exact String.equals. A name with extra whitespace or any other
                // difference in characters falls through to the layout defaults rather than
                // reaching a near match.
                image.setImageResource(R.drawable.shaoji);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("烧鸡");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("小熊猫香烟".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.xiaoxiongmao);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("小熊猫香烟");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("中华香烟".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.zhonghua);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("中华香烟");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("XO洋酒".equals(goods.get(position).getItemName())) {
                // Case matters too: "XO洋酒" matches here, but the same name with a lower-case "xo"
                // matches no branch at all.
                image.setImageResource(R.drawable.yangjiu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("XO洋酒");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("烧酒".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.baijiu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("烧酒");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("蜡烛".equals(goods.get(position).getItemName())) {
                // "蜡烛" uses the lazhu2 drawable, while "油灯" further down uses lazhu1. Keep the two
                // pairings as they are when editing these branches, or the two rows swap images.
                image.setImageResource(R.drawable.lazhu2);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("蜡烛");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("檀香".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.xiang);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("檀香");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("油灯".equals(goods.get(position).getItemName())) {
                // This is the lazhu1 half of the pairing noted at the "蜡烛" branch.
                image.setImageResource(R.drawable.lazhu1);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("油灯");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("苹果".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.pingguo);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("苹果");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("净水".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.jingshui);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("净水");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("康乃馨".equals(goods.get(position).getItemName())) {
                // Like every branch, this one sets the background before the labels. The order
                // among the four steps does not matter, because all of them act on the freshly
                // inflated row before it is returned.
                image.setImageResource(R.drawable.kangnaixin);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("康乃馨");
                num.setText("  ("+goods.get(position).getNum()+")");
            }  else if ("黄玫瑰".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.huangmeigui);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("黄玫瑰");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("金钥匙".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.jinyaoshi);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("金钥匙");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("圆梦石".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.yuanmengshi);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("圆梦石");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("桃花水晶石".equals(goods.get(position).getItemName())) {
                // The count label is set inside each branch rather than once after the chain. An
                // unmatched name therefore leaves the count label with whatever text the layout
                // gives it, not the element's count.
                image.setImageResource(R.drawable.shuijingshi);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("桃花水晶石");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("香蕉".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.xiangjiao);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("香蕉");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("葡萄".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.putao);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("葡萄");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("水蜜桃".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.shuimitao);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("水蜜桃");
                num.setText("  ("+goods.get(position).getNum()+")");
            }  else if ("水果拼盘".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.shuiguopinpan);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("水果拼盘");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("大米饭".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.damifan);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("大米饭");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("红烧鱼".equals(goods.get(position).getItemName())) {
                // The background choice repeats the same two drawables in every branch. Changing
                // how a selected row looks means changing item_select_bg, or changing every
                // branch.
                image.setImageResource(R.drawable.hongshaoyu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("红烧鱼");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("粽子".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.zongzi);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("粽子");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("月饼".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.yuebing);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("月饼");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("考试必过符".equals(goods.get(position).getItemName())) {
                // The talisman-style names from here to the end of the chain follow the same
                // four-step pattern as the food items. Nothing in the code treats them
                // differently.
                image.setImageResource(R.drawable.kaoshifu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("考试必过符");
                num.setText("  ("+goods.get(position).getNum()+")");
            } else if ("百解消灾符".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.xiaozaifu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("百解消灾符");
                num.setText("  ("+goods.get(position).getNum()+")");
            }  else if ("五路招财符".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.zhaocaifu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("五路招财符");
                num.setText("  ("+goods.get(position).getNum()+")");
            }else if ("万病回春符".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.huichunfu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("万病回春符");
                num.setText("  ("+goods.get(position).getNum()+")");
            }else if ("小儿平安符".equals(goods.get(position).getItemName())) {
                image.setImageResource(R.drawable.pinganfu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                text.setText("小儿平安符");
                num.setText("  ("+goods.get(position).getNum()+")");
            }else if ("开光护身符".equals(goods.get(position).getItemName())) {
                // This is the last branch. A name that misses it too has been compared against all
                // 34 literals and leaves the row untouched.
                image.setImageResource(R.drawable.hushenfu);
                if(goods.get(position).isIscheck()){
                    convertView.setBackgroundResource(R.drawable.item_select_bg);

                } else {
                    convertView.setBackgroundResource(R.drawable.item_bg);
                }
                // Like every branch, the label here is the matched literal itself.
                text.setText("开光护身符");
                num.setText("  ("+goods.get(position).getNum()+")");
            }


        // The return value is the row inflated on this call, whether or not any branch matched. It
        // is never the convertView the host passed in.
        return convertView;
    }

}
