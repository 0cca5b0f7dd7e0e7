/*
 * Builds the cells of an Android grid of goods, one cell per entry in a list that the constructor
 * first trims by item name and a numeric type. The constructor keeps the caller's list object
 * itself, gathers the entries to drop into a second list, and then removes them from the shared
 * list, so the caller sees the shortened list too. The grid asks getCount, getItem and getItemId
 * about that trimmed list. getView turns each entry into an inflated cell whose picture and label
 * come from its name and whose background comes from its selection flag.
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

public class GridViewAdapter extends BaseAdapter{
	/**
	 * Used only to get a LayoutInflater when getView builds a cell.
	 */
	private Context context;
	/**
	 * The list the grid shows. The empty list created here is replaced in the constructor by the
	 * caller's list, so this field and the caller refer to the same object.
	 */
	private ArrayList<Goods> goods=new ArrayList<Goods>();
	/**
	 * Holds the entries the constructor's first pass picks for removal; the second pass reads
	 * their names from here.
	 */
	private ArrayList<Goods> temp=new ArrayList<Goods>();
	/**
	 * Chooses which name checks apply in the constructor. Values 1, 2 and 3 each drop extra names,
	 * and any other value drops only the names that are checked without a type.
	 */
	private int type;
	
	/**
	 * The goods argument is edited in place, so a caller that still needs the full list must keep
	 * its own copy before passing it in.
	 */
	public GridViewAdapter(ArrayList<Goods> goods,Context context,int type){
		this.goods=goods;
		this.context=context;
		this.type=type;
		// Collect the goods that are not offered for this type, then drop them from the list
		for(int i=0;i<goods.size();i++){
			// The branches are tried in order, and each entry lands in temp at most once. A name
			// whose typed check fails falls through to the later branches: for type 3, 蜡烛 fails
			// its type 1 check and then meets its own type 3 check. A null name matches no branch,
			// because each test calls equals on the literal.
			if(("熏猪头".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("蜡烛".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("烧鸡".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("中华香烟".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("小熊猫香烟".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("XO洋酒".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("烧酒".equals(goods.get(i).getItemName()))&&this.type==1){
				temp.add(goods.get(i));
			}else if(("油灯".equals(goods.get(i).getItemName()))&&this.type==2){
				temp.add(goods.get(i));
			}else if(("蜡烛".equals(goods.get(i).getItemName()))&&this.type==3){
				temp.add(goods.get(i));
			}else if(("考试必过符".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("百解消灾符".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("五路招财符".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("万病回春符".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("小儿平安符".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("开光护身符".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("金钥匙".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("圆梦石".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}else if(("桃花水晶石".equals(goods.get(i).getItemName()))){
				temp.add(goods.get(i));
			}
		}
		
		// Second pass: for each collected entry, the list is scanned and matched by name rather
		// than by object identity.
		for(int i=0;i<temp.size();i++){
			// temp only holds entries whose name equalled a non-null literal, so compareName is
			// never null and the equals call below cannot throw on it.
			String compareName=temp.get(i).getItemName();
			for(int j=0;j<goods.size();j++){
				if(compareName.equals(goods.get(j).getItemName())){
					goods.remove(j);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Goods entry itself; ArrayList.get throws IndexOutOfBoundsException for a
		// position outside the list.
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an entry's id changes when entries before it are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is never reused. With a null root,
		// the layout_* attributes of the item's root element are not applied against parent.
		View layout = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
		ImageView iv_goods=layout.findViewById(R.id.ivgoods);
		TextView tv_goods=layout.findViewById(R.id.tvgoods);
		// Each branch sets the image and label for one known name, then picks item_select_bg when
		// isIscheck is true and item_bg otherwise. For example, a selected 草莓 gets the caomei
		// image, the selected background and the label 草莓.
		if("蛋糕".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.dangao);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("蛋糕");
		}
		else if("草莓".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.caomei);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("草莓");
		}
		else if("香梨".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.yali);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("香梨");
		}else if("馒头".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.mantou);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("馒头");
		}else if("熏猪头".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.zhutou);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("熏猪头");
		}else if("烧鸡".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.shaoji);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("烧鸡");
		}else if("小熊猫香烟".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.xiaoxiongmao);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("小熊猫香烟");
		}else if("中华香烟".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.zhonghua);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("中华香烟");
		}else if("XO洋酒".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.yangjiu);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("XO洋酒");
		}else if("烧酒".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.baijiu);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("烧酒");
		}else if("蜡烛".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.lazhu2);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("蜡烛");
		}else if("檀香".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.xiang);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("檀香");
		}else if("油灯".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.lazhu1);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("油灯");
		}
		else if("苹果".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.pingguo);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("苹果");
		}else if("净水".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.jingshui);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("净水");
		}else if("康乃馨".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.kangnaixin);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("康乃馨");
		}else if("黄玫瑰".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.huangmeigui);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("黄玫瑰");
		}else if("金钥匙".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.jinyaoshi);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("金钥匙");
		}else if("圆梦石".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.yuanmengshi);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("圆梦石");
		}else if("桃花水晶石".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.shuijingshi);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("桃花水晶石");
		}
		else if("香蕉".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.xiangjiao);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("香蕉");
		}else if("葡萄".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.putao);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("葡萄");
		}else if("水蜜桃".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.shuimitao);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("水蜜桃");
		}else if("水果拼盘".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.shuiguopinpan);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("水果拼盘");
		}
		else if("大米饭".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.damifan);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("大米饭");
		}else if("红烧鱼".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.hongshaoyu);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("红烧鱼");
		}else if("粽子".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.zongzi);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("粽子");
		}else if("月饼".equals(goods.get(position).getItemName())){
			iv_goods.setImageResource(R.drawable.yuebing);
			if(goods.get(position).isIscheck()){
				layout.setBackgroundResource(R.drawable.item_select_bg);
			}else{
				layout.setBackgroundResource(R.drawable.item_bg);
			}
			tv_goods.setText("月饼");
		}
		
		// A name that matches no branch gets no image, label or background here, so its cell shows
		// only what gridview_item itself defines.
		return layout;
	}

}
