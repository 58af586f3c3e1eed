/*
 * Lists up to the first five recent search words. Tapping a row opens SearchResultActivity with
 * the word as the "search" extra. The row's delete icon removes the word, saves the shorter list
 * through UserDataManager and redraws.
 */
package com.gardevik.kkxz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.applcation.NormApplication;
import com.gardevik.kkxz.activity.SearchResultActivity;
import com.gardevik.kkxz.model.user.UserDataManager;
import com.gardevik.norm.R;

import java.util.List;

public class CurrentSearchAdapt extends BaseAdapter{
	private List<String> dataArray = null;
	private Context context = null;
	
	
	public CurrentSearchAdapt(Context context, List<String> array){
		this.context = context;
		 this.dataArray = array;
	}
	
	@Override
	public int getCount() {
		// A null or empty list shows no rows, and a longer list is cut to five, so 8 saved words
		// give 5 rows.
		if(dataArray == null || dataArray.size() == 0){
			return 0;
		}
		if(dataArray.size() <= 5){
			return dataArray.size();
		}
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if(dataArray == null || position >= dataArray.size() || position < 0){
			return null;
		}
		return dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder;
		if(convertView == null){
			holder = new SearchItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_currentlist_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.current_name);
			holder.deleteButton = (ImageView)convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		}else{
			holder = (SearchItemHolder)convertView.getTag();
		}
		
		// Listeners are set again on every bind because a recycled row may now stand for a
		// different position.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				

				Intent intent = new Intent(context,
						SearchResultActivity.class);
				intent.putExtra("search", dataArray.get(position));
				context.startActivity(intent);
				
			}
		});
		
		holder.nameView.setText(dataArray.get(position));
		
		holder.deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteItem(position);
				
			}
		});
		return convertView;
	}
	
	
	/**
	 * The adapter edits the list it was given, so the caller's list shrinks too.
	 * notifyDataSetChanged rebinds the rows, so later clicks use the new positions.
	 */
	private void deleteItem(int position){
		dataArray.remove(position);
		UserDataManager.instance(NormApplication.getAppContext()).saveHistoryWord(dataArray);
		this.notifyDataSetChanged();
	}

	class SearchItemHolder{
		ImageView iconView;
		TextView nameView;
		ImageView deleteButton;
	} 
	
	
	
}
