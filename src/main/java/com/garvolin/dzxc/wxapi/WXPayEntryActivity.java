/*
 * Receives the payment result from the SDK and syncs the user's VIP status from the server. The
 * SDK parses each created or new intent and calls onResp, and success triggers saveData, which
 * fetches the VIP record, stores its end and server times through UserUtils and closes the
 * purchase screens. initConfig runs the same lookup and sets result 200 when a VIP record comes
 * back.
 */
package com.garvolin.dzxc.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.garvolin.dzxc.DzxcApp;
import com.garvolin.dzxc.R;
import com.garvolin.dzxc.activity.VipActivity;
import com.garvolin.dzxc.activity.VipPayActivity;
import com.garvolin.dzxc.base.BaseActivity;
import com.garvolin.dzxc.other.Constans;
import com.garvolin.dzxc.utils.UserUtils;
import com.garvolin.mylibraryingithub.HttpUtils;
import com.garvolin.mylibraryingithub.LogUtils;
import com.garvolin.mylibraryingithub.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
    private IWXAPI msgApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        msgApi = DzxcApp.getMsgApi();
		// handleIntent dispatches the incoming intent to onReq or onResp on this handler.
		msgApi.handleIntent(getIntent(), this);
	}

	@Override
	protected int getResId() {
		return R.layout.activity_savesucc;
	}

	@Override
	protected void initView() {
        setContext(this);
	}

	@Override
	protected void initConfig() {
		String url=Constans.GETUSERVIPSTATE+UserUtils.getUserAccount();
		HttpUtils.doAsk(url, null, new HttpUtils.HttpListener() {
			@Override
			public void success(String result) {
				// The no-VIP reply is matched as an exact string, so any other body, including one
				// with extra whitespace, goes to JSON parsing.
				if(result.equals("{\"Code\":\"NoVIP\"}")){
					finishSelf();
				}else {
					try {
						JSONObject jsonObject=new JSONObject(result);
						JSONObject vipinfo=jsonObject.getJSONObject("VIPINFO");
						String endtime=vipinfo.getString("End_Time");
						String servertime=vipinfo.getString("Server_Time");
						UserUtils.setVipTime(endtime);
						UserUtils.setServerTime(servertime);
						setResult(200);
						finishSelf();
					} catch (JSONException e) {
						// A malformed body is only logged, and the activity stays open.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void error(String error) {

			}
		});

	}

	@Override
	protected void initData() {
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the latest payment callback.
		setIntent(intent);
		msgApi.handleIntent(intent, this);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
        LogUtils.e("onPayFinish, errCode = " + resp.errCode);
        // Only success starts the VIP refresh, and other error codes get no toast. finish is
        // called for every code right away, without waiting for the asynchronous saveData reply.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            saveData();
            ToastUtils.toast("支付成功");
        }else if(resp.errCode==BaseResp.ErrCode.ERR_COMM){
            ToastUtils.toast("支付失败");
        }else if (resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
            ToastUtils.toast("支付取消");
        }

        finish();
	}

	public void saveData(){
        String url=Constans.GETUSERVIPSTATE+UserUtils.getUserAccount();
        HttpUtils.doAsk(url, null, new HttpUtils.HttpListener() {
            @Override
            public void success(String result) {
                if(result.equals("{\"Code\":\"NoVIP\"}")){
                    // With no VIP on record, the payment screen, while still open, gets result 103
                    // and is closed.
                    if (VipPayActivity.vipPayActivity != null) {
                        VipPayActivity.vipPayActivity.setResult(103);
                        VipPayActivity.vipPayActivity.finish();
                    }
                    finishSelf();
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        JSONObject vipinfo=jsonObject.getJSONObject("VIPINFO");
                        String endtime=vipinfo.getString("End_Time");
                        String servertime=vipinfo.getString("Server_Time");
                        UserUtils.setVipTime(endtime);
                        UserUtils.setServerTime(servertime);
                        // Both screens are reached through static references and are closed only
                        // when still set.
                        if(VipActivity.vipActivity!=null) VipActivity.vipActivity.finish();
                        if(VipPayActivity.vipPayActivity!=null) VipPayActivity.vipPayActivity.finish();
                        finishSelf();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void error(String error) {

            }
        });
	}

}
