/*
 * Lists the stored video history and lets the user open or clear it. onCreate loads every record
 * from the video database once, through VideoRecordManager, into the adapter. Tapping a row opens
 * that record's page URL in BrowserActivity and closes this screen. The clear button asks for
 * confirmation and then deletes each record the adapter holds, by its page URL.
 */
package com.cy.browser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.VideoHistoryStdAdapter;
import com.cy.browser.view.dialog.FeedbackDialog;
import com.cy.browser.webViewVideo.WebVideBean;
import com.cy.browser.webViewVideo.VideoRecordManager;
import com.cy.browser.webViewVideo.db.VideoDbHelper;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.permission.TextViewHelper;
import com.tormetra.publiccode.permission.ViewVisibility;

import java.util.List;

public class VideoHistoryActivity extends RootActivity implements View.OnClickListener{


	/**
	 * Created in onCreate on the shared database from VideoDbHelper; the clear dialog checks it
	 * for null before use.
	 */
	private VideoRecordManager historyDao;

	private VideoHistoryStdAdapter adapter;
	private LinearLayout emptyLayout;//记录为空的界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView titleTextView = findViewById(R.id.title_title_tv);
		RelativeLayout backLay = findViewById(R.id.backLay);

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		Button clearView = findViewById(R.id.history_clear);

		emptyLayout = findViewById(R.id.bookmark_empty_layout);

		TextViewHelper.setText(titleTextView, getString(R.string.title_history));
		ViewVisibility.setVisibility(backLay, View.VISIBLE);
		backLay.setOnClickListener(this);
		clearView.setOnClickListener(this);

		LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(manager);
		adapter = new VideoHistoryStdAdapter(this);
		recyclerView.setAdapter(adapter);

		SQLiteDatabase db = VideoDbHelper.getInstance().getDatabase();
		historyDao = new VideoRecordManager(db,this);
		List<WebVideBean> dataList = historyDao.queryAll();

		// The empty view shows only when the query returns no rows. The list is not reloaded when
		// the activity resumes.
		emptyLayout.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.setData(dataList);
		adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<WebVideBean>() {
			@Override
			public void onItemClick(WebVideBean item, int position) {
				openBrowser(item.getPageUrl());
			}
		});

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_video_history;
	}

	/**
	 * Finishes after starting the browser, so Back does not return to this list.
	 */
	private void openBrowser(String url) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.backLay:
				finish();
				break;
			case R.id.history_clear:
				showClearHistoryDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 清空浏览历史弹框
	 */
	public void showClearHistoryDialog() {
		FeedbackDialog clearDialog = new FeedbackDialog(this,
				new FeedbackDialog.OnDialogClickListener() {
					@Override
					public void onConfirm() {
						if(historyDao == null){
							return;
						}
						try {
							// Deletes whatever the adapter currently holds, one record at a time
							// by page URL. If any delete throws, the loop stops, and the adapter
							// and empty view are left unchanged.
							List<WebVideBean> records = adapter.getData();
							for(int i =0;i<records.size();i++){
								historyDao.delete(records.get(i).getPageUrl());
							}
							adapter.clear();
							ViewVisibility.setVisibility(emptyLayout,View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
					}
				},R.style.dialog_download);
		clearDialog.setContent(getString(R.string.history_clear_all));
		clearDialog.setCancelText("取消");
		clearDialog.setConfirmText("确认");
		clearDialog.setCancelable(true);
		clearDialog.show();
		clearDialog.applyLayout();
	}
}
