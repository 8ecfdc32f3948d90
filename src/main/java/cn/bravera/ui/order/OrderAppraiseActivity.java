/*
 * Lets the customer rate a shoot on four star bars, add optional text, and post the review.
 * initView wires three of the bars to live score labels and hooks the submit click; initData reads
 * the order id from the intent. appraise checks that every bar has at least one star, shows a
 * progress HUD and posts through a DataDao registered under APPRAISE. The success and error
 * callbacks both dismiss that HUD; success also closes the screen, while error leaves it open for
 * another try.
 */
package cn.bravera.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.GloableParams;
import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.domain.response.ReviewRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 评价拍摄：专业、沟通、准时、总体各打星，再写几句
 */
public class OrderAppraiseActivity extends BaseActivity {
	@ViewInject(R.id.appraise_title)
	TitleView title;
	@ViewInject(R.id.specialty_ratingBar)
	RatingBar specialty_ratingBar;
	@ViewInject(R.id.specialty_text)
	TextView specialty_text;
	@ViewInject(R.id.communicate_ratingBar)
	RatingBar communicate_ratingBar;
	@ViewInject(R.id.communicate_text)
	TextView communicate_text;
	@ViewInject(R.id.ontime_ratingBar)
	RatingBar ontime_ratingBar;
	@ViewInject(R.id.ontime_text)
	TextView ontime_text;
	@ViewInject(R.id.all_ratingBar)
	RatingBar all_ratingBar;
	@ViewInject(R.id.appraise_content)
	EditText appraise_content;
	@ViewInject(R.id.appraise_text)
	TextView appraise_text;// 提交按钮

	/**
	 * Request code that ties the DataDao registered in appraise to its reply in
	 * unityHandleMessage.
	 */
	private static final int APPRAISE = 1;
	private String orderId;
	private ProgressHUD progressHUD;

	@Override
	public int getLayoutID() {
		return R.layout.order_detailed_appraise;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		title.setTitleText("评价");
		bindScore(specialty_ratingBar, specialty_text);
		bindScore(communicate_ratingBar, communicate_text);
		bindScore(ontime_ratingBar, ontime_text);
		appraise_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				appraise();
			}
		});
	}

	/**
	 * 星数变化时显示分数
	 */
	private void bindScore(RatingBar ratingBar, final TextView scoreText) {
		// The label updates on any rating change, including ones not made by the user. The rating
		// is truncated, so 3.5 stars shows "3分". all_ratingBar has no label and is not bound here.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				scoreText.setText((int) rating + "分");
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		orderId = getIntent().getStringExtra("OrderID");
	}

	private void appraise() {
		// Any bar below one star blocks submission with a toast, so each score sent is at least 1.
		if (specialty_ratingBar.getRating() < 1 || communicate_ratingBar.getRating() < 1
				|| ontime_ratingBar.getRating() < 1 || all_ratingBar.getRating() < 1) {
			Toast.makeText(this, "请为每一项打分", Toast.LENGTH_SHORT).show();
			return;
		}
		// progressHUD is created only here, before the request, so both callbacks have a HUD to
		// dismiss.
		progressHUD = ProgressHUD.show(getActivity(), "正在提交...", true, false, null);
		DataDao dataDao = new DataDao(this);
		addObserverDao(APPRAISE, dataDao);
		dataDao.putParameter("OrderID", orderId);
		dataDao.putParameter("CustomerID", GloableParams.customerID);
		// Ratings go out as whole-number strings, so a 4.5 rating is sent as "4".
		dataDao.putParameter("Specialty", "" + (int) specialty_ratingBar.getRating());
		dataDao.putParameter("Communicate", "" + (int) communicate_ratingBar.getRating());
		dataDao.putParameter("Ontime", "" + (int) ontime_ratingBar.getRating());
		dataDao.putParameter("All", "" + (int) all_ratingBar.getRating());
		String content = appraise_content.getText().toString().trim();
		// ReviewContent is left out of the request when the trimmed text is empty, so a blank or
		// whitespace-only comment sends nothing.
		if (!TextUtils.isEmpty(content)) {
			dataDao.putParameter("ReviewContent", content);
		}
		dataDao.setUrl(ConfigUrl.API_APPRAISE);
		dataDao.setParameterizedType(NetMessage.class, ReviewRep.class);
		dataDao.requestPost();
	}

	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		if (whatCode == APPRAISE) {
			// Shows the server's message when it has one, otherwise a default success text, then
			// finishes the screen.
			Toast.makeText(this, TextUtils.isEmpty(msg.msg) ? "评价成功" : msg.msg, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void OnUnityHandleMessageError(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		// Falls back to a generic failure text when msg is null or carries no text.
		String text = msg != null && !TextUtils.isEmpty(msg.msg) ? msg.msg : "评价失败，请稍后重试";
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
