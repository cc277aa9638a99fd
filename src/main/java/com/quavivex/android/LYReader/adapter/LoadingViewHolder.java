/*
 * Holds a loading row's progress bar and status text and switches the row between three states:
 * loading, timeout error and no more data.
 */
package com.quavivex.android.LYReader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
   ProgressBar progressBar;	
   TextView loadingText;	
   public LoadingViewHolder(View itemView) {
	super(itemView);
	progressBar = (ProgressBar)itemView.findViewById(R.id.pb_loading);
	loadingText = (TextView)itemView.findViewById(R.id.tv_loading);
  }
   
   /**
    * Only the loading state shows the spinner; the other two hide it so the text stands alone.
    */
   public void showLoading(){
	 progressBar.setVisibility(View.VISIBLE);
	 loadingText.setText(R.string.loading_progress);
   }

   public void showTimeoutError(){
	 progressBar.setVisibility(View.GONE);
	 loadingText.setText(R.string.error_timeout);
   }	
   
   public void showNoMore(){
	 progressBar.setVisibility(View.GONE);
	 loadingText.setText(R.string.loading_nomore);
   }   	
}
