/*
 * Shows the signed-in account's user name, receiver name and address, and lets the user pick one
 * of the account's companies in a spinner and send an edited receiver and address back. One second
 * after the activity is created, getData posts the session token. On a zero error code, the reply
 * fills the text fields and rebuilds the spinner through the handler. The spinner listener saves
 * the chosen company's id, position and name through SPUtils, and getData reads that id back to
 * preselect the same company next time. The navigation bar's right-hand drawable starts
 * modifyData, which needs a non-blank address before it posts the form.
 */
package com.Garretec.MiPortalSAP.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Garretec.MiPortalSAP.MyApplication;
import com.Garretec.MiPortalSAP.R;
import com.Garretec.MiPortalSAP.activity.MainActivity;
import com.Garretec.MiPortalSAP.config.ErrorConfig;
import com.Garretec.MiPortalSAP.model.Companies;
import com.Garretec.MiPortalSAP.model.EGetDevice;
import com.Garretec.MiPortalSAP.response.BaseResponse;
import com.Garretec.MiPortalSAP.response.UserInfoResponse;
import com.Garretec.MiPortalSAP.utils.L;
import com.Garretec.MiPortalSAP.utils.NavigationBar;
import com.Garretec.MiPortalSAP.utils.SPUtils;
import com.Garretec.MiPortalSAP.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class MyFragment extends BaseFragment {
    @BindView(R.id.nav_bar) NavigationBar navBar;
    @BindView(R.id.loading) RelativeLayout loading;

    @BindView(R.id.tv_account) TextView tvAccount;
    @BindView(R.id.et_receiver) TextView etReceiver;
    @BindView(R.id.et_address) TextView etAddress;
    /**
     * Bound to the et_companies view. Its adapter is replaced on every successful getData reply.
     */
    @BindView(R.id.et_companies) Spinner mSpinner;
    @BindView(R.id.content) LinearLayout content;

    private ArrayAdapter<CharSequence> adapter;
    private List<CharSequence> items;

    protected static final String TAG = MyFragment.class.getSimpleName();
    private Unbinder unbinder;
    /**
     * Company ids in the spinner's order, so a spinner position indexes straight into this array.
     * It is null until the first successful getData fills it.
     */
    String[] sIds;

    private List<EGetDevice> models = new ArrayList<>();
    /**
     * Tied to the looper of the thread that creates the fragment. The delayed first fetch and the
     * UI work of getData's reply both run through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout parameters are applied here. The
        // returned view is attached by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_my,null);
        ButterKnife.bind(this,view);
        // This bind's Unbinder is kept so that onDestroyView can null the bound view fields.
        unbinder = ButterKnife.bind(this,view);
        // Selection callbacks can only come once getData has given the spinner an adapter and a
        // selection.
        mSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // getData runs 1000 ms later through the handler. The screen may be gone by then, which is
        // why the reply's UI work checks getView first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        },1000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound view fields are null, so later callbacks must not touch them.
        unbinder.unbind();
    }

    private void initViews(){
        // The only path to modifyData is a click on the bar's right-hand drawable.
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyData();

            }
        });

    }

    /**
     * Fetches account info. On error code 0 it fills the fields and rebuilds the spinner. Any
     * other code goes to reSignUp and then a toast. A reply that can't be read toasts request_error.
     */
    private void getData(){
        StringBuffer sb = new StringBuffer();
        // The body is a single form-style pair, ssToken=<token>, sent as the raw post string.
        sb.append("ssToken=" + MyApplication.getInstance().getAccessToken());
        OkHttpUtils
                .postString()
                .url("https://api.example/app_button/Phone/GetAccountBaseInfo.php")
                .content(sb.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(final Request request, final int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(final int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        // A network failure is only logged, so the fields and spinner keep
                        // whatever they showed before.
                        L.i(TAG, "e=" + e.getMessage() + "id=");
                    }

                    @Override
                    public void onResponse(final String response, final int id) {
                        // Gson returns null for an empty reply, so resp.getErrorCode() then throws
                        // NullPointerException. Only this outer catch handles that, with the same
                        // request_error toast.
                        try {
                            L.i(TAG, "查询我的回复" + response + "id=");
                            final Gson gson = new Gson();

                            try {
                                final UserInfoResponse resp = gson.fromJson(response, UserInfoResponse.class);
                                if(resp.getErrorCode()==0) {
                                    // The reply's UI work is posted to the handler, so the views
                                    // are touched on its looper thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The views are unbound once the user has left the screen.
                                            if (getView() == null) {
                                                return;
                                            }
                                            tvAccount.setText(resp.getUserName());
                                            etReceiver.setText(resp.getName());
                                            etAddress.setText(resp.getAddress());
                                            List<Companies> companies = resp.getCompanies();
                                            // Both arrays are sized to the company count and
                                            // filled in one loop, so spinner name i always belongs
                                            // to sIds[i].
                                            String[] companiesNames = new String[companies.size()];
                                            sIds = new String[companies.size()];
                                            String savedId = (String) SPUtils.get(getActivity(), "companies_default_id", "");
                                            // Stays 0 when no id matches. With duplicate ids the
                                            // last match wins, because the loop keeps overwriting:
                                            // for ids [A, B, B] and saved id B, selected ends as
                                            // 2.
                                            int selected = 0;
                                            for(int i=0;i<companies.size();i++){
                                                sIds[i] = companies.get(i).idCompany;
                                                companiesNames[i] = companies.get(i).name;
                                                if (sIds[i].equals(savedId)) {
                                                    selected = i;
                                                }
                                            }
                                            // A new adapter is built on each reply, so the
                                            // spinner's earlier list is dropped rather than
                                            // merged.
                                            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, companiesNames);
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            mSpinner.setAdapter(adapter);
                                            // The saved company is selected again; with none saved
                                            // the first one is.
                                            mSpinner.setSelection(selected);
                                        }
                                    });

                                }else{
                                    // reSignUp receives the error code before the toast. The
                                    // ErrorConfig text is shown with the application context,
                                    // which does not depend on the fragment still being attached.
                                    reSignUp(resp.getErrorCode());
                                    ToastUtils.show(MyApplication.getInstance(), ErrorConfig.getErrorString(MyApplication.getInstance(), resp.getErrorCode()));
                                }
                            }catch (IllegalStateException | JsonSyntaxException exception)
                            {
                                exception.printStackTrace();
                                ToastUtils.show(MyApplication.getInstance(), R.string.request_error);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(MyApplication.getInstance(), R.string.request_error);
                        }
                    }
                });
    }

    /**
     * 表单上传
     */
    private void modifyData(){
        // Only the address is required. A blank or whitespace-only address shows a hint toast and
        // sends nothing, while an empty receiver is allowed.
        if(TextUtils.isEmpty(etAddress.getText().toString().trim())){
            ToastUtils.show(getActivity(), R.string.hint_input_address);
            return;
        }
        // 组装请求参数
        StringBuffer sb = new StringBuffer();
        sb.append("ssToken=" + MyApplication.getInstance().getAccessToken());
        sb.append("&");
        // Receiver and address go through Uri.encode, so characters such as space, & and = in the
        // text cannot split the key=value pairs; for example "a&b" is sent as "a%26b".
        sb.append("name=" + Uri.encode(etReceiver.getText().toString().trim()));
        sb.append("&");
        sb.append("&");
        sb.append("address=" + Uri.encode(etAddress.getText().toString().trim()));

        OkHttpUtils
                .postString()
                .url("https://api.example/app_button/Phone/UpdateAccountBaseInfo.php")
                .content(sb.toString())
                .build()
                .execute(new StringCallback() {
                    // The saving overlay is shown before the request and closed in onAfter. Both
                    // steps cast the host to MainActivity, so this fragment must live in that
                    // activity.
                    @Override
                    public void onBefore(final Request request, final int id) {
                        super.onBefore(request, id);
                        ((MainActivity)getActivity()).showProgressLayer("", getActivity().getString(R.string.saving));
                    }

                    @Override
                    public void onAfter(final int id) {
                        super.onAfter(id);
                        ((MainActivity)getActivity()).closeProgressLayer();
                    }

                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        L.i(TAG, "e=" + e.getMessage() + "id=");
                        // Unlike getData, a network failure here is reported to the user with
                        // network_error.
                        ToastUtils.show(MyApplication.getInstance(), R.string.network_error);
                    }

                    @Override
                    public void onResponse(final String response, final int id) {
                        try {
                            L.i(TAG, "修改回复"+response+"id=");
                            final Gson gson = new Gson();

                            // Only the error code is read, and nothing from this reply is written
                            // back into the fields.
                            final BaseResponse resp = gson.fromJson(response, BaseResponse.class);
                            if(resp.getErrorCode()== 0){
                                ToastUtils.show(MyApplication.getInstance(),getActivity().getString(R.string.modify_success));
                            }else{
                                reSignUp(resp.getErrorCode());
                                ToastUtils.show(MyApplication.getInstance(), ErrorConfig.getErrorString(MyApplication.getInstance(), resp.getErrorCode()));
                            }
                        } catch (final Exception e) {
                            // An unreadable or empty reply is only printed, and no toast is shown
                            // for it.
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Saves the chosen company under three keys so that getData can preselect it later. pos
     * indexes sIds directly, so sIds must match the adapter: with sIds [A, B] and pos 1, the saved
     * values are B, 1 and the name shown at position 1.
     */
    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            SPUtils.put(getActivity(),"companies_default_id", sIds[pos]);
            SPUtils.put(getActivity(),"companies_default_position", pos);
            // The name is taken from the adapter's current item, which is companiesNames[pos] from
            // getData.
            SPUtils.put(getActivity(),"companies_default_name", parent.getSelectedItem().toString());
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
}
