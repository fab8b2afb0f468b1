/*
 * Full-screen image viewer dialog that pages through a list of image URLs and can save the current
 * image as a JPEG on external storage. Callers pass the list, current URL, position and title
 * through setImgs, which may run before or after doMain; the values are kept in fields, and the
 * adapter and counter are refreshed only once the views exist. doMain binds the pager, turns the
 * unset position into 0, applies the stored data again, jumps to the stored page and tracks page
 * changes in currentIndex. The download button reads currentIndex both to pick the URL and to
 * build the file name.
 */
package com.lorrezo.car.fragment.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrezo.car.R;
import com.lorrezo.car.adapter.LargePicVpAdapter;
import com.lorrezo.car.fragment.base.BaseSingleDialogFragment;
import com.lorrezo.car.tool.OutTool;
import com.lorrezo.car.tool.SdCardUtil;
import com.lorrezo.car.tool.Tool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class FragmentLargeImage extends BaseSingleDialogFragment {

	private ViewPager vp;
	private List<String> imgs;
	private TextView currentItemTv;
	private LargePicVpAdapter picVpAdapter;
	/**
	 * -1 means no position has been given; doMain replaces it with 0 before use.
	 */
	private int currentIndex = -1;
	private String imageTitle;
	private String imageUrl;

	@Override
	protected int getRootViewRes() {
		return R.layout.fragment_large_image;
	}

	@Override
	protected void doMain() {
		vp = (ViewPager) findView(R.id.large_image_vp);
		currentItemTv = (TextView) findView(R.id.large_image_current_item_tv);
		picVpAdapter = new LargePicVpAdapter(getActivity(), imgs,imageTitle);
		vp.setAdapter(picVpAdapter);
		vp.setOffscreenPageLimit(3);
		findView(R.id.large_image_down_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The name is title plus index, so title X at index 2 gives X2.jpg; if
						// that file already exists, only a toast is shown and nothing is fetched.
						final String imagePath = Environment
								.getExternalStorageDirectory().getPath()+"/praiseCar/imgcache/"+ imageTitle+currentIndex+".jpg";
						File file=new File(imagePath);
						if(file.exists()){
							OutTool.toast("图片已下载过");
						}else{
						AsyncHttpClient client =  new AsyncHttpClient();
						client.get(imgs.get(currentIndex),new AsyncHttpResponseHandler() {
						      @Override
						        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						    		if(statusCode == 200){
										if(responseBody != null && responseBody.length > 0){
											// Decoding checks that the bytes form an image; what
											// gets written is that bitmap encoded again as JPEG at
											// quality 80, not the downloaded bytes.
											Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
											if (bitmap == null) {// 不是图片，不保存
												return;
											}
											// The file name is built when the response arrives,
											// from the fields' values at that moment.
											final String setFileDownLoadPath = SdCardUtil.setFileDownLoadPath(imageTitle+currentIndex+".jpg");
											File myCaptureFile = new File(setFileDownLoadPath);  
									          BufferedOutputStream bos;
											try {
												bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
												bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);  
												bos.flush();  
												bos.close();  
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											}catch (IOException e) {
												e.printStackTrace();
											}  
									          OutTool.toast("图片下载完成,图片保存在存储卡/praiseCar/imgcache路径下");
										}
									}
						            
						        }
								 @Override
								public void onFailure(int statusCode, Header[] headers,  byte[] errorResponse, Throwable error) {
						            // Logs the error body as text when one came back, otherwise
						            // the throwable.
						            OutTool.logE(errorResponse != null ? new String(errorResponse) : String.valueOf(error));
								}
								 
						      });
						}
					}
				});
		// -1 (no position given) is the first page, which the pager shows and the download saves.
		if (currentIndex == -1) {
			currentIndex = 0;
		}
		// Calling setImgs again now that vp and currentItemTv exist refreshes the adapter and sets
		// the counter text for data stored before the views were built; this is skipped when no
		// title is stored.
		if (!Tool.isEmptyStr(imageTitle)) {
			setImgs(imgs, imageUrl,currentIndex, imageTitle);
		}

		if (!Tool.isEmptyList(imgs)) {

			picVpAdapter.refresh(imgs);
		}
		if (currentIndex != -1) {
			vp.setCurrentItem(currentIndex);

		}
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the index used by the download button in step with the visible page; the
				// counter is one-based, so position 0 of 5 shows 1/5.
				currentIndex = position;
				currentItemTv.setText(new StringBuilder().append(currentIndex + 1)
						.append("/").append(imgs.size()));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * <p>
	 * 描述：设置图片列表、当前图片地址、当前位置和标题
	 * </p>
	 * 
	 * @param imgs
	 * @param image
	 * @param index
	 * @param title
	 */
	public void setImgs(List<String> imgs, String image,int index,String title) {
		this.imgs = imgs;
		this.imageTitle = title;
		this.currentIndex=index;
		this.imageUrl=image;
		// Before doMain has run the views are null, so the values are only stored here and applied
		// there.
		if (vp != null) {
			picVpAdapter.refresh(imgs);
		}
		if(currentItemTv != null){
			currentItemTv.setText(new StringBuilder().append(index + 1)
					.append("/").append(imgs.size()));
		}
	}
}
