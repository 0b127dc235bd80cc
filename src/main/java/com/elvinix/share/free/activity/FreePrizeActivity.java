/*
 * Runs a lucky-draw screen on a 3x3 grid: the centre cell is the start button and the eight outer
 * cells light up one at a time around a ring. On create it builds the nine cells, starts the
 * border dots flashing and posts an init request (protocol 1). The init reply sets the remaining
 * draw count, the participant count digits and the prize shown in the four corner cells. Tapping
 * the centre posts a draw request (protocol 2) and starts the spin at once. The draw reply picks
 * the cell to stop on, and the spin then slows, stops there and opens the result dialog. The
 * requesting and spinning flags are shared by the handler, the network callbacks and the click
 * handler, and they keep a second draw from starting while one is running.
 */
package com.elvinix.share.free.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.network.FProtocol;
import com.common.utils.DisplayUtils;
import com.common.utils.LogUtils;
import com.common.utils.ToastUtils;
import com.common.viewinject.annotation.ViewInject;
import com.elvinix.share.R;
import com.elvinix.share.base.ui.ToolBarActivity;
import com.elvinix.share.base.util.ImageLoader;
import com.elvinix.share.base.util.PriceFormatter;
import com.elvinix.share.base.util.ViewInjector;
import com.elvinix.share.free.FreeItem;
import com.elvinix.share.free.adapter.PrizeAdapter;
import com.elvinix.share.network.NetworkApi;
import com.elvinix.share.network.entities.Entity;
import com.elvinix.share.network.entities.free.PrizeInitEntity;
import com.elvinix.share.network.parser.ResponseParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class FreePrizeActivity extends ToolBarActivity implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  private String resourceId;
  private String userId;
  private PrizeInitEntity prizeInit;
  private List<FreeItem> prizeItems;

  @ViewInject(R.id.people_count_container) private LinearLayout peopleCountContainer;
  @ViewInject(R.id.grid_prize) private GridView prizeGrid;
  @ViewInject(R.id.txt_goto_asset) private TextView gotoAssetText;
  @ViewInject(R.id.txt_prize_intro) private TextView prizeIntroText;
  @ViewInject(R.id.prize_dot_container) private RelativeLayout dotContainer;
  @ViewInject(R.id.txt_prize_times) private TextView prizeTimesText;
  private boolean requesting = false;
  private boolean spinning = false;
  /**
   * Grid positions in ring order, read row by row over the 3x3 grid: top row 0, 1, 2, then right
   * middle 5, bottom row 8, 7, 6, then left middle 3. The centre 4 is left out. spinStep % 8
   * indexes this array, so step 3 lights cell 5 and step 8 lights cell 0 again.
   */
  private int[] ringOrder = new int[] { 0, 1, 2, 5, 8, 7, 6, 3 };
  /**
   * Stays -1 until the draw's response; resetSpin sets it back. No ring cell equals -1, so a spin
   * cannot stop before a target exists.
   */
  private int targetIndex = -1;
  /**
   * Counts highlight moves in the current spin. Past 80 it slows the spin, and past 100 it lets
   * the spin stop.
   */
  private int spinStep = 0;
  /**
   * Milliseconds between highlight moves: 30 at first, then 100 from step 81 until resetSpin.
   */
  private int spinDelay = 30;

  /**
   * Draw chances from the init reply. It is shown in prizeTimesText, picks the wording of the loss
   * dialog, and is set to 0 when the result dialog is closed.
   */
  private int prizeNum = 0;
  private PrizeAdapter prizeAdapter;

  /**
   * Its parity picks which of the two alternating dot patterns is drawn on each 500 ms tick.
   */
  private int dotStep;

  // 4097: flash the border dots, 4098: advance the spinning highlight
  private Handler handler = new Handler() {

    @Override public void handleMessage(Message msg) {
      // Returning here drops a queued message once the activity is finishing. Both message loops
      // only reschedule themselves from inside this method, so returning also ends them.
      if (FreePrizeActivity.this == null || FreePrizeActivity.this.isFinishing()) return;

      switch (msg.what) {
        case 4098:
          advanceSpin();
          break;
        case 4097:
          // dotContainer must hold at least 20 children, because getChildAt(i) is used without a
          // check. On an even dotStep the even dots are yellow and the odd dots white; on an odd
          // dotStep the colours swap, so neighbouring dots alternate on every tick.
          for (int i = 0; i < 20; i++) {
            if (i % 2 == 0) {
              if (dotStep % 2 == 0) {
                dotContainer.getChildAt(i)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.free_dot_yellow_bg));
              }
              else {
                dotContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.free_dot_white_bg));
              }
            } else {
              if (dotStep % 2 == 0) {
                dotContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.free_dot_white_bg));
              }
              else {
                dotContainer.getChildAt(i)
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.free_dot_yellow_bg));
              }
            }
          }
          dotStep++;
          // Reposts itself every 500 ms; only the finishing check above ends the loop.
          handler.sendEmptyMessageDelayed(4097, 500);
          break;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_free_prize);

    ViewInjector.inject(this);

    userId = getIntent().getStringExtra("extra_user_id");
    setCenterTitleAndLeftImage("免费资源");
    resourceId = getIntent().getStringExtra("extra_res_id");
    // Must run before setupViews, which hands prizeItems to the adapter.
    initPrizeItems();

    setupViews();
    // Sent last because its reply writes to views that setupViews has just wired.
    requestPrizeInit();
  }

  private FreeItem createItem(int resId, String name) {
    FreeItem item = new FreeItem();
    item.setBackgroundRes(resId);
    item.setName(name);
    return item;
  }

  private void setupViews() {
    // Starts the dot loop; from here on each 4097 message reposts itself.
    handler.sendEmptyMessage(4097);
    // A single "0" digit is shown until showPeopleCount replaces it with the real count.
    View startView = LayoutInflater.from(this).inflate(R.layout.item_free_prize_people_count, null);
    startView.setId(0);
    TextView numberText = startView.findViewById(R.id.txt_people_number);
    numberText.setText("0");
    peopleCountContainer.addView(startView, 0);

    // The adapter shares this list, so updatePrizeData can change entries in place and then rebind
    // their views.
    prizeAdapter = new PrizeAdapter(this, prizeItems);
    prizeGrid.setAdapter(prizeAdapter);
    prizeGrid.setOnItemClickListener(this);

    gotoAssetText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    gotoAssetText.setOnClickListener(this);
    prizeIntroText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    prizeIntroText.setOnClickListener(this);
  }

  private void showPeopleCount() {
    // A count of zero or less leaves the "0" placeholder in place.
    int peopleCount = prizeInit.getPrizePeopleCount();
    if (peopleCount > 0) {
      peopleCountContainer.removeAllViews();

      List numberList = PriceFormatter.splitCount(peopleCount);
      // Walks the list from its last element back to its first and inserts each one at index j, so
      // the views show the list in reverse order. For example, a list [a, b, c] gives the views c,
      // b, a.
      for (int i = numberList.size() - 1, j = 0; i >= 0; i--, j++) {
        View childView = LayoutInflater.from(this).inflate(R.layout.item_free_prize_people_count, null);
        childView.setId(j);
        TextView numberText = childView.findViewById(R.id.txt_people_number);
        LogUtils.debug("Free", numberList.get(i) + "");
        numberText.setText(numberList.get(i) + "");
        peopleCountContainer.addView(childView, j);
      }

    }
  }

  /**
   * Request code 1 marks the init reply in success and mistake.
   */
  private void requestPrizeInit() {
    showProgressDialog();
    IdentityHashMap<String, String> map = new IdentityHashMap<>();
    map.put("resourceId", resourceId);
    map.put("userId", userId);
    requestHttpData(NetworkApi.Endpoints.freeInitUrl, 1, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
        FProtocol.HttpMethod.POST, map);
  }

  private void requestDraw() {
    // Set before sending so further taps are ignored. It is cleared by the draw reply, or by
    // resetSpin when the request fails.
    requesting = true;
    IdentityHashMap<String, String> map = new IdentityHashMap<>();
    map.put("resourceId", resourceId);
    map.put("userId", userId);
    requestHttpData(NetworkApi.Endpoints.prizeResourceUrl, 2, FProtocol.NetDataProtocol.DataMode.DATA_FROM_NET,
        FProtocol.HttpMethod.POST, map);
  }

  /**
   * Handles a failure of either request by closing the progress dialog and showing the message. A
   * failed draw also stops the spin, which has no target to stop on.
   */
  @Override public void mistake(int protocol, FProtocol.NetDataProtocol.ResponseStatus state, String message) {
    super.mistake(protocol, state, message);
    closeProgressDialog();
    ToastUtils.show(this, message);
    if (protocol == 2) {
      handler.removeMessages(4098);
      resetSpin();
    }
  }

  /**
   * Nine cells in grid order, row by row. The corners 0, 2, 6 and 8 start with an empty name and
   * are filled with the prize by updatePrizeData. The edges 1, 3, 5 and 7 show the "no prize"
   * text, and cell 4 gets the start background.
   */
  private void initPrizeItems() {
    prizeItems = new ArrayList<>();
    prizeItems.add(createItem(R.drawable.free_item_left_up_bg, ""));
    prizeItems.add(createItem(R.drawable.free_item_middle_bg, getResources().getString(R.string.free_no_prize)));
    prizeItems.add(createItem(R.drawable.free_item_right_up_bg, ""));
    prizeItems.add(createItem(R.drawable.free_item_middle_bg, getResources().getString(R.string.free_no_prize)));
    prizeItems.add(createItem(R.drawable.free_start_bg, ""));
    prizeItems.add(createItem(R.drawable.free_item_middle_bg, getResources().getString(R.string.free_no_prize)));
    prizeItems.add(createItem(R.drawable.free_item_left_down_bg, ""));
    prizeItems.add(createItem(R.drawable.free_item_middle_bg, getResources().getString(R.string.free_no_prize)));
    prizeItems.add(createItem(R.drawable.free_item_right_down_bg, ""));
  }

  /**
   * Copies the prize's logo, name and resource id into the four corner items. It then rebinds only
   * those four child views rather than refreshing the whole grid. This relies on grid children 0
   * to 8 being the laid-out cells at adapter positions 0 to 8.
   */
  private void updatePrizeData() {
    LogUtils.debug("Free", "updatePrizeData... ");
    if (prizeInit.getPrizeResource() != null) {
      LogUtils.debug("Free", prizeInit.getPrizeResource().toString());
      prizeItems.get(0).setLogoUrl(prizeInit.getPrizeResource().getLogoUrl());
      prizeItems.get(2).setLogoUrl(prizeInit.getPrizeResource().getLogoUrl());
      prizeItems.get(6).setLogoUrl(prizeInit.getPrizeResource().getLogoUrl());
      prizeItems.get(8).setLogoUrl(prizeInit.getPrizeResource().getLogoUrl());
      prizeItems.get(0).setName(prizeInit.getPrizeResource().getName());
      prizeItems.get(2).setName(prizeInit.getPrizeResource().getName());
      prizeItems.get(6).setName(prizeInit.getPrizeResource().getName());
      prizeItems.get(8).setName(prizeInit.getPrizeResource().getName());

      prizeItems.get(0).setNote(prizeInit.getPrizeResource().getResourceId());
      prizeItems.get(2).setNote(prizeInit.getPrizeResource().getResourceId());
      prizeItems.get(6).setNote(prizeInit.getPrizeResource().getResourceId());
      prizeItems.get(8).setNote(prizeInit.getPrizeResource().getResourceId());


      prizeAdapter.bindPrizeView(prizeGrid.getChildAt(0), 0);
      prizeAdapter.bindPrizeView(prizeGrid.getChildAt(2), 2);
      prizeAdapter.bindPrizeView(prizeGrid.getChildAt(6), 6);
      prizeAdapter.bindPrizeView(prizeGrid.getChildAt(8), 8);
    }
  }

  @Override public void success(int protocol, String response) {
    super.success(protocol, response);
    switch (protocol) {
      case 1:
        closeProgressDialog();
        prizeInit = ResponseParser.parsePrizeInit(response);
        // When the reply cannot be parsed or its status is not 200, only the progress dialog is
        // closed and the screen keeps its placeholders.
        if (prizeInit != null && prizeInit.getStatusCode() == 200) {
          prizeNum = prizeInit.getPrizeNum();
          prizeTimesText.setText("抽奖机会" + prizeNum + "次");
          requesting = false;
          showPeopleCount();
          updatePrizeData();
        }
        break;
      case 2:
        Entity entity = ResponseParser.parseEntity(response);
        if (entity != null && entity.getStatusCode() == 200) {
          // Math.random() * 4 lies in [0, 4), so floor gives an index from 0 to 3. For example,
          // 0.6 becomes 2.4, then 2, which picks corner cell 6.
          int temp = (int) Math.floor(Math.random() * 4);
          int[] sucessTarget = new int[] { 0, 2, 6, 8 };
          targetIndex = sucessTarget[temp];
          won = true;
        } else {
          int temp = (int) Math.floor(Math.random() * 4);
          int[] failTarget = new int[] { 1, 3, 5, 7 };
          targetIndex = failTarget[temp];
          won = false;
        }
        // Only requesting is cleared here. spinning stays true, so taps remain blocked until the
        // spin has stopped.
        requesting = false;
        break;
    }
  }

  @Override public void onClick(View v) {
    // Dispatches on the view id. The asset screen receives the same user id this screen was
    // started with.
    switch (v.getId()) {
      case R.id.txt_goto_asset:
        Intent assetIntent = new Intent(this, FreePrizeAssetActivity.class);
        assetIntent.putExtra("extra_user_id", userId);
        startActivity(assetIntent);
        break;
      case R.id.txt_prize_intro:
        showPrizeIntro();
        break;
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only the centre cell starts a draw, and only when no spin or request is running.
    if (position == 4) {
      if (!spinning && !requesting) {
        // The centre stays selected for the whole spin; resetSpin clears it.
        prizeGrid.getChildAt(4).setSelected(true);
        requestDraw();
        // The spin starts before the reply arrives. targetIndex is still -1, so it keeps turning
        // until success sets a target.
        advanceSpin();
      }
    }
  }

  /**
   * Selects the ring cell at ringOrder[spinStep % 8] and clears the other seven outer cells,
   * leaving the centre untouched.
   */
  private void advanceSpin() {
    spinning = true;
    int targetSpinIndex = spinStep % 8;
    for (int i = 0; i < 9; i++) {
      if (i != 4) {
        if (i == ringOrder[targetSpinIndex]) {
          prizeGrid.getChildAt(i).setSelected(true);
        } else {
          prizeGrid.getChildAt(i).setSelected(false);
        }
      }
    }
    // This fires once step 81 is reached, and the 100 ms delay stays in force until resetSpin,
    // since nothing else lowers spinDelay.
    if (spinStep > 80 && spinStep < 100) {
      spinDelay = 100;
    }
    // Stops at the first step past 100 that lights the target. For target 6 (ring index 6), that
    // is step 102, because 102 % 8 = 6. resetSpin clears spinning, so the target cell stays lit
    // and no further move is posted.
    if (spinStep > 100 && ringOrder[targetSpinIndex] == targetIndex) {
      LogUtils.debug("Free", "" + targetIndex);
      resetSpin();
      showResultDialog();
      spinStep++;
    } else {
      spinStep++;
    }
    if (spinning) {
      // Removing any pending move first keeps at most one 4098 message queued.
      if (handler.hasMessages(4098)) {
        handler.removeMessages(4098);
      }
      handler.sendEmptyMessageDelayed(4098, spinDelay);
    }
  }

  /**
   * Clears both flags and restores the counters and the delay. It does not unselect the outer cell
   * that was last lit.
   */
  private void resetSpin() {
    spinning = false;
    requesting = false;
    prizeGrid.getChildAt(4).setSelected(false);
    spinStep = 0;
    spinDelay = 30;
    targetIndex = -1;
  }

  /**
   * Set by the draw reply; read by the result dialog and its close button.
   */
  private boolean won = false;

  /**
   * Makes the window background transparent and sets the width to the screen width minus 120 px. A
   * win shows the prize logo and name, and its button opens the asset screen. A loss shows the
   * failure views, with the no-chances wording when prizeNum is 0.
   */
  protected void showResultDialog() {
    if (!isFinishing()) {
      View contentView = LayoutInflater.from(this).inflate(R.layout.free_dialog_result, null);
      final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
      int screenWidth = DisplayUtils.getScreenWidth(this);
      dialog.getWindow().setLayout(screenWidth - 120, ViewGroup.LayoutParams.WRAP_CONTENT);

      View logoLayout = contentView.findViewById(R.id.layout_res_logo);
      ImageView logoImage = contentView.findViewById(R.id.img_res_logo);
      TextView nameText = contentView.findViewById(R.id.txt_name);
      ImageView failImage = contentView.findViewById(R.id.img_fail);
      TextView failAlert1 = contentView.findViewById(R.id.txt_fail_alert_first);
      TextView failAlert2 = contentView.findViewById(R.id.txt_fail_alert_sencond);
      TextView titleText = contentView.findViewById(R.id.txt_title);
      TextView closeText = contentView.findViewById(R.id.btn_close_result);
      if (won) {
        logoLayout.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
        failImage.setVisibility(View.GONE);
        failAlert1.setVisibility(View.GONE);
        failAlert2.setVisibility(View.GONE);

        // The prize shows once the init response has brought it.
        if (prizeInit != null && prizeInit.getPrizeResource() != null) {
          ImageLoader.display(logoImage, prizeInit.getPrizeResource().getLogoUrl());
          nameText.setText(prizeInit.getPrizeResource().getName());
        }
        titleText.setText(getResources().getString(R.string.free_prize_congra_success));
        closeText.setText(getResources().getString(R.string.free_prize_check_asset));
      } else {
        logoLayout.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
        failImage.setVisibility(View.VISIBLE);
        failAlert1.setVisibility(View.VISIBLE);
        failAlert2.setVisibility(View.VISIBLE);
        if (prizeNum == 0) {
          failAlert1.setText(getResources().getString(R.string.free_prize_no_times));
        } else {
          failAlert1.setText(getResources().getString(R.string.free_prize_sorry_fail));
        }
        titleText.setText(getResources().getString(R.string.free_prize_sorry));
        closeText.setText(getResources().getString(R.string.free_prize_next_hour_back));
      }
      closeText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (won) {
            Intent assetIntent = new Intent(FreePrizeActivity.this, FreePrizeAssetActivity.class);
            assetIntent.putExtra("extra_user_id", userId);
            startActivity(assetIntent);
          }
          // After any close, prizeNum is 0, so a later loss in this activity shows the no-chances
          // wording.
          prizeNum = 0;
          dialog.cancel();
        }
      });

      // Touching outside does not dismiss the dialog, so the button is the way to close it by
      // touch.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }
  }

  /**
   * Sized like the result dialog; only the close icon dismisses it by touch, since touching
   * outside is disabled.
   */
  protected void showPrizeIntro() {
    if (!isFinishing()) {
      View contentView = LayoutInflater.from(this).inflate(R.layout.free_dialog_prize_intro, null);
      final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
      int screenWidth = DisplayUtils.getScreenWidth(this);
      dialog.getWindow().setLayout(screenWidth - 120, ViewGroup.LayoutParams.WRAP_CONTENT);

      ImageView closeImage = contentView.findViewById(R.id.btn_close);
      closeImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          dialog.cancel();
        }
      });
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }
  }
}
