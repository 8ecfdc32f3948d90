/*
 * Shows the photo product of one order: how many photos are chosen, whether a delivery address is
 * filled in, and buttons to pick photos, edit the address, view photos and finish. SelectImg posts
 * the OrderID under SELECT, and unityHandleMessage fills the rows from the first list entry.
 * Finishing runs two requests in order: savePhoto posts the chosen photoID under SAVEIMG, a 选片成功
 * reply then triggers SelectImgFinish under SELECTFINISH, and its 选片完成 reply opens
 * SelectPhotoCompletedActivity and closes this screen. Results from the pick and address screens
 * reload the data, and an "order" extra of "finish" sets photoID to "finish" and hides the finish
 * button.
 */
package cn.bravera.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bravera.R;
import cn.bravera.config.ConfigUrl;
import cn.bravera.dao.connector.DataDao;
import cn.bravera.dao.domain.BaseNetMessage;
import cn.bravera.dao.domain.NetMessage;
import cn.bravera.dao.domain.NetMessageArray;
import cn.bravera.domain.PhotoSeletor;
import cn.bravera.domain.response.SelectPhotoRep;
import cn.bravera.ui.base.BaseActivity;
import cn.bravera.ui.title.TitleView;
import cn.bravera.utils.BitmapHelp;
import cn.bravera.view.ProgressHUD;

import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectPhotoActivity extends BaseActivity {
	@ViewInject(R.id.title_select_photo)
	TitleView title_select_photo;
	@ViewInject(R.id.sel_layout)
	RelativeLayout sel_layout;
	@ViewInject(R.id.sel_number)
	TextView sel_number;
	@ViewInject(R.id.name)
	TextView name;
	@ViewInject(R.id.is_writen)
	TextView is_writen;
	@ViewInject(R.id.sel_img)
	ImageView sel_img;
	@ViewInject(R.id.btn_seephoto)
	Button btn_seephoto;
	@ViewInject(R.id.btn_finish)
	Button btn_finish;
	@ViewInject(R.id.sel_addr_layout)
	RelativeLayout sel_addr_layout;
	private ProgressHUD progressHUD;
	
	/**
	 * One DataDao per request kind; each call builds a new one.
	 */
	private DataDao selsctImgDao,selsctImgFinishDao,saveImgDao;
	private SelectPhotoRep selectPhotoRep;
	
	/**
	 * photoID is empty until a pick result sets it, or "finish" in finish mode; OrderProdID
	 * becomes "NO" when the reply has no products.
	 */
	private String orderId = "", photoID = "",OrderProdID = "";
	/**
	 * SELECT, SELECTFINISH and SAVEIMG tag requests for unityHandleMessage; PICK and ADDRESS are
	 * request codes for the child screens, and onActivityResult compares them with the result
	 * code.
	 */
	private int SELECT = 1,SELECTFINISH=2,SAVEIMG=3,PICK=10,ADDRESS=20;

	@Override
	public int getLayoutID() {
		return R.layout.select_photo;
	}
	@Override
	public void initView(Bundle icicle) {
		title_select_photo.setTitleText("选片");
		
		btn_seephoto.setOnClickListener(l);
		btn_finish.setOnClickListener(l);
		sel_layout.setOnClickListener(l);
		sel_addr_layout.setOnClickListener(l);
		// The order extra is read without a null check, so every caller must supply it.
		if (getIntent().getStringExtra("order").equals("finish")) {
			btn_finish.setVisibility(View.INVISIBLE);
			photoID = "finish";
		}
	}
	
	@Override
	public void initData(Bundle icicle) {
		SelectImg();
	}
	@Override
	public void unityHandleMessage(BaseNetMessage msg, int whatCode) {
		progressHUD.dismiss();
		if (whatCode == SELECT) {
			// The "暂无数据" reply, or one without products, hides both rows, and "NO" is what
			// btn_seephoto then passes on.
			if (msg.msg.equals("暂无数据") || ((NetMessage) msg).data == null
					|| ((SelectPhotoRep) ((NetMessage) msg).data).list == null
					|| ((SelectPhotoRep) ((NetMessage) msg).data).list.length == 0) {
				sel_layout.setVisibility(View.GONE);
				sel_addr_layout.setVisibility(View.GONE);
				OrderProdID = "NO";
			}else{
				selectPhotoRep = (SelectPhotoRep) ((NetMessage) msg).data;
				// Only the first product in the list is shown and used.
				OrderProdID = selectPhotoRep.list[0].OrderProdID;
				name.setText(selectPhotoRep.list[0].name);
				// ReceiveAddr "1" means an address is filled in; btn_finish checks the same value.
				if (selectPhotoRep.ReceiveAddr.equals("1")) {
					is_writen.setText("已填写");
				}
				// With a photo chosen or in finish mode the count reads full, so PhotoCount "30"
				// gives 已选择30张/30张; otherwise it gives 已选择0张/30张.
				if (!photoID.equals("")) {
					BitmapHelp.display(sel_img, selectPhotoRep.list[0].Heath);
					sel_number.setText("已选择"+selectPhotoRep.list[0].PhotoCount+"张/"+selectPhotoRep.list[0].PhotoCount+"张");
				}else{
					sel_number.setText("已选择0张/"+selectPhotoRep.list[0].PhotoCount+"张");
				}
			}
		}
		if (whatCode == SELECTFINISH) {
			// Leaves the screen only on status "1" with exactly 选片完成; otherwise the user stays
			// here.
			if (msg.status.equals("1") && msg.msg.equals("选片完成")) {
				Intent intent = new Intent(this,SelectPhotoCompletedActivity.class);
				startActivity(intent);
				finish();
			}
		}
		if (whatCode == SAVEIMG) {
			// The save must succeed before the finish request is sent; any other reply stops the
			// chain.
			if (msg.status.equals("1") && msg.msg.equals("选片成功")) {
				SelectImgFinish();
			}
		}
	}
	
	private void SelectImg(){
		progressHUD = ProgressHUD.show(
				this,
				"正在加载中...",
				true, true, null);
		// orderId is read again from the intent on each reload.
		orderId = getIntent().getStringExtra("OrderID");
		selsctImgDao = new DataDao<NetMessage>(this);
		addObserverDao(SELECT, selsctImgDao);
		selsctImgDao.putParameter("OrderID", orderId);
		selsctImgDao.setUrl(ConfigUrl.API_CHOOSEIMAGEROOT);
		selsctImgDao.setParameterizedType(NetMessage.class, SelectPhotoRep.class);
		selsctImgDao.requestPost();
	}
	private void savePhoto(){
		progressHUD = ProgressHUD.show(
				this,
				"正在加载中...",
				true, true, null);
		saveImgDao = new DataDao<NetMessageArray>(this);
		addObserverDao(SAVEIMG, saveImgDao);
		saveImgDao.putParameter("OrderID", orderId);
		saveImgDao.putParameter("phototype", "Photo");
		// The product ID comes from the last SELECT reply held in selectPhotoRep.
		saveImgDao.putParameter("OrderProdID", selectPhotoRep.list[0].OrderProdID);
		saveImgDao.putParameter("PhotoID", photoID);
		saveImgDao.setUrl(ConfigUrl.API_PUSHPHOTO);
		saveImgDao.setParameterizedType(NetMessageArray.class, PhotoSeletor.class);
		saveImgDao.requestPost();
	}
	private void SelectImgFinish(){
		progressHUD = ProgressHUD.show(
				this,
				"正在加载中...",
				true, true, null);
		selsctImgFinishDao = new DataDao<NetMessage>(this);
		addObserverDao(SELECTFINISH, selsctImgFinishDao);
		selsctImgFinishDao.putParameter("OrderID", orderId);
		selsctImgFinishDao.setUrl(ConfigUrl.API_CHOOSEIMAGEOK);
		selsctImgFinishDao.setParameterizedType(NetMessage.class, SelectPhotoRep.class);
		selsctImgFinishDao.requestPost();
	}
	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == sel_addr_layout) {
				Intent intent = new Intent(SelectPhotoActivity.this,SelectPhotoAddressActivity.class);
				intent.putExtra("OrderID", orderId);
				intent.putExtra("order", getIntent().getStringExtra("order"));
				startActivityForResult(intent, ADDRESS);
			}else if (v == sel_layout) {
				Intent intent = new Intent(SelectPhotoActivity.this,SelectPhotoPickActivity.class);
				intent.putExtra("OrderID", orderId);
				intent.putExtra("photoID", photoID);
				// The type extra tells the pick screen about the product's image: an empty Heath
				// sends "YES  ", any other value sends "NO".
				if (selectPhotoRep.list[0].Heath.equals("")) {
					intent.putExtra("type", "YES  ");
				}else{
					intent.putExtra("type", "NO");
				}
				if (getIntent().getStringExtra("order").equals("finish")) {
					intent.putExtra("order", "finish");
				}else{
					intent.putExtra("order", "pick");
				}
				intent.putExtra("OrderProdID", selectPhotoRep.list[0].OrderProdID);
				intent.putExtra("title", selectPhotoRep.list[0].name);
				// An empty PhotoCount is sent as "0".
				if (selectPhotoRep.list[0].PhotoCount.equals("")) {
					intent.putExtra("number", "0");
				}else{
					intent.putExtra("number", selectPhotoRep.list[0].PhotoCount);
				}
				startActivityForResult(intent,PICK);
			}else if (v == btn_seephoto) {
				Intent intent = new Intent(SelectPhotoActivity.this, SelectPhotoSeeImgActivity.class);
				intent.putExtra("OrderID", orderId);
				// Passes OrderProdID, which is "NO" when the order had no products.
				intent.putExtra("OrderProdID", OrderProdID);
				startActivity(intent);
			}else if (v == btn_finish) {
				// Finishing needs a chosen photo first, then a filled address; only when both hold
				// does savePhoto start the save-and-finish chain.
				if (photoID.equals("")) {
					Toast.makeText(SelectPhotoActivity.this, "请选底片！", Toast.LENGTH_SHORT).show();
				}else if(!selectPhotoRep.ReceiveAddr.equals("1")){
					Toast.makeText(SelectPhotoActivity.this, "请填写收货地址！", Toast.LENGTH_SHORT).show();
				}else{
					savePhoto();
				}
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the child screens report back through the result code
		if (resultCode == PICK) {
			sel_number.setText("已选择"+20+"张/"+selectPhotoRep.list[0].PhotoCount+"张");
			// The pick screen returns the chosen photo's ID in the photoID extra, which savePhoto
			// later sends.
			photoID = data.getStringExtra("photoID");
			SelectImg();
		}else if (resultCode == ADDRESS) {
			SelectImg();
		}
	}
}
