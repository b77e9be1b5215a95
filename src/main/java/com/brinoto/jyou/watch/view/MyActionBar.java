/*
 * Title bar that inflates its layout once and wires a left area and a right commit area to one
 * click handler. The left area holds either a back label or a battery view. Clicks on either area
 * go to the single OnActionBarListener and are ignored while none is set. Callers toggle the areas
 * with the show and hide methods, which also enable or disable the left area, and set the title
 * and commit image after construction.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.jyou.R;

public class MyActionBar extends RelativeLayout {
	
	private LayoutInflater mLayoutInflater;
	private OnActionBarListener mOnActionBarListener;
	private ImageView commitImageView;
	private TextView backTextView,titleTextView,commitTextView;
	private BatteryView batteryView;
	private ViewGroup barView;
	private RelativeLayout leftLayout,rightLayout;
	
	public MyActionBar(Context context) {
		this(context, null, 0);
	}
	
	public MyActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MyActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		barView = (ViewGroup) mLayoutInflater.inflate(R.layout.title_bar,null);
		leftLayout = (RelativeLayout) barView.findViewById(R.id.back_touch);
		leftLayout.setOnClickListener(mClickHandler);
		backTextView = (TextView) barView.findViewById(R.id.title_back);
		batteryView = (BatteryView) barView.findViewById(R.id.title_back_image);
		// Starts hidden, and showBatterOrBackView(true) reveals it; BatteryView also keeps its own
		// image hidden until a power broadcast arrives.
		batteryView.setVisibility(View.GONE);
		titleTextView = (TextView) barView.findViewById(R.id.title_name);
		commitImageView = (ImageView) barView.findViewById(R.id.commit_layout);
		commitTextView = (TextView) barView.findViewById(R.id.commit_text);
		rightLayout = (RelativeLayout) barView.findViewById(R.id.commit_touch);
		rightLayout.setOnClickListener(mClickHandler);
		addView(barView);
	}
	
	private OnClickListener mClickHandler = new OnClickListener(){

		@Override
		public void onClick(View view) {
			// The two areas are told apart by reference, so only clicks on leftLayout and
			// rightLayout reach the listener.
			if(mOnActionBarListener == null)
				return ;
			if(view == rightLayout){				
				mOnActionBarListener.onActionBarCommitClicked();
			}else if(view == leftLayout){
				mOnActionBarListener.onActionBarBackClicked();
			}
		}
		
	};
	
	public void hidenBackView(){
		backTextView.setVisibility(View.GONE);
		leftLayout.setVisibility(View.GONE);
		batteryView.setVisibility(View.GONE);
		leftLayout.setEnabled(false);
	}
	
	public void hidenCommitView(){
		commitImageView.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
	}
	
	public void showBatterOrBackView(boolean battery){
		if(battery){
			backTextView.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			batteryView.setVisibility(View.VISIBLE);
			// With the battery shown, the left area is disabled, so its click no longer reaches
			// onActionBarBackClicked; the false branch enables it again.
			leftLayout.setEnabled(false);
		}else{
			backTextView.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
			batteryView.setVisibility(View.GONE);
			leftLayout.setEnabled(true);
		}
	}
	
	public void showCommitView(int res){
		commitImageView.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		// res is set as the image background and also picks the label through commitWord, so any
		// drawable not listed there is labeled with R.string.ok.
		commitImageView.setBackgroundResource(res);
		commitTextView.setText(commitWord(res));
	}

	/** The word beside the commit image: the image alone does not say what it does. */
	private static int commitWord(int res){
		switch(res){
		case R.drawable.my_state_information_upload_icon:
			return R.string.sync_record;
		case R.drawable.help:
			return R.string.help;
		case R.drawable.update_device_icon:
			return R.string.scan;
		case R.drawable.my_state_create_icon:
			return R.string.regist;
		case R.drawable.my_state_log_in_icon:
			return R.string.login;
		default:
			return R.string.ok;
		}
	}
	
	/**
	 * An Integer is taken as a string resource id and a String as literal text; any other type,
	 * including null, leaves the title unchanged.
	 */
	public void setTitle(Object title ){
		if(title instanceof Integer)
			titleTextView.setText(((Integer)title).intValue());
		else if(title instanceof String)
			titleTextView.setText(String.valueOf(title));
	}
	
	public void setBG(int id){
		titleTextView.setBackgroundResource(id);
	}
	
	public void setOnActionBarListener(OnActionBarListener listener){
		this.mOnActionBarListener = listener;
	}
	public interface OnActionBarListener{
		public void onActionBarCommitClicked();
		public void onActionBarBackClicked();
	}
}
