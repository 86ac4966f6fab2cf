/*
 * Adapter that shows one editable row per EvaElement: the name, a star rating derived from the
 * score, and a drop-down text box for the message. Listeners on each row write changes straight
 * back into that row's EvaElement. The list handed in is therefore edited in place, ready to be
 * encoded again. The drop-down offers a fixed set of praise phrases.
 */
package com.caldetor.evaluated;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalor.view.RatingBarView;
import com.caldetor.interaction.cloud.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.loader.view.DropEditText;

public class adapter_eva_stu extends BaseAdapter {
	public adapter_eva_stu(Context c,ArrayList<EvaElement> l){
		context=c;
		list=l;
		inflater = LayoutInflater.from(context);
	}
	LayoutInflater inflater;
	Context context;
	ArrayList<EvaElement> list;
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("getview position"+position);
			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// listeners bind to its own holder and EvaElement.
			final View view = inflater.inflate(R.layout.evaluated_element, null);
			final viewholder holder = new viewholder();
			holder.name =   (TextView)    view.findViewById(R.id.evaluated_element_name);
			holder.rbar = (RatingBarView)view.findViewById(R.id.evaluated_element_rbar);
        	holder.det = (DropEditText)view.findViewById(R.id.evaluated_element_dropedit);
        	holder.evaluated_element_image=(ImageView)view.findViewById(R.id.evaluated_element_image);
        	
        	AutoUtils.auto(view); 
        	view.setTag(holder);   
        	final EvaElement ee=list.get(position);
        	holder.name.setText(ee.getName());
        	// Scores are held in thousandths of a star; integer division turns 3000 into 3 stars
        	// and 2500 into 2.
        	holder.rbar.setStar(ee.getScore()/1000, ee.getScore()/1000);
        	holder.rbar.setClickable(true);
        	holder.det.getEdittext().setText(ee.getMessage()+"");
        	initdropedit(holder.det,ee);
        	// Tapping the image clears both the displayed stars and the stored score.
        	holder.evaluated_element_image.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					holder.rbar.setStar(0, 0);
					ee.setScore(0);				
				}
        		
        	});
        	holder.rbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
				
				@Override
				public void onRating(Object bindObject, int RatingScore) {
					// Converts back to the stored scale, so a 4-star rating becomes a score of
					// 4000.
					ee.setScore(RatingScore*1000);
				}
			});
        	return view;
	}
	class viewholder{
		    TextView name;  
		    RatingBarView rbar;
		    DropEditText det;
		    ImageView evaluated_element_image;

	}
	/**
	 * Binds one row's message box to its element and gives it the suggestion list.
	 */
	private void initdropedit(final DropEditText de,final EvaElement e){
		  System.out.println("initdropedit:"+e.getName()+" "+e.getMessage());
		  de.getEdittext().addTextChangedListener(new TextWatcher(){
			  @Override
			  public void beforeTextChanged(CharSequence s, int start,int count, int after) {   
			  }
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	// Every keystroke replaces the element's message with the whole current text,
			    	// so no separate save step is needed.
			    	e.setMessage(s.toString());
			    }
			    @Override
			    public void afterTextChanged(Editable s) {
			    }
		  });
		  de.setAdapter(new BaseAdapter() {
	            // Six fixed suggestions are built with an instance initializer; picking one fills
	            // the edit text of the DropEditText.
	            private List<String> mList = new ArrayList<String>() {
					private static final long serialVersionUID = 1L;
					{
	                    add("勤于思考！");
	                    add("学习积极主动！");
	                    add("做题认真仔细！");
	                    add("积极上进，团结同学！");	                  
	                    add("你积极主动回答问题，向你学习！");
	                    add("解题思路新颖！");
	                }
	            };
	            @Override
	            public int getCount() {
	                return mList.size();
	            }

	            @Override
	            public Object getItem(int position) {
	                return mList.get(position);
	            }

	            @Override
	            public long getItemId(int position) {
	                return position;
	            }

	            @Override
	            public View getView(int position, View convertView, ViewGroup parent) {
	                // Each suggestion row is inflated from evaluate_item and scaled by AutoUtils
	                // like the main rows.
	                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.evaluate_item, null);
	                tv.setText(mList.get(position));
	                AutoUtils.auto(tv);
	                return tv;
	            }
	        }); 
	}
}
