/*
 * Builds an emoji panel: a ViewPager of emoji pages, a row of page indicators, a row of three set
 * tabs, and a download panel that replaces the pager for sets not yet flagged as downloaded. Page
 * changes move the indicator highlight, and emoji clicks go to the listener given to
 * setMySelectExpress. Picking a tab either makes ExpressSettings switch to that set and refreshes
 * the pager and indicators, or shows the download panel. Clicking the panel label starts or
 * cancels a progress run driven by handler messages that tick every 25 ms up to 100, then store a
 * flag and show the set.
 */
package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltebex.NetWorkIsAvailable;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class ShowExpressView extends RelativeLayout
{
    private Context context;
    private ViewPager viewPager;
    private RecyclerView tipRecyclerView;
    private ExpressRecycleViewTipAdapter tipAdapter;
    private RecyclerView expressRecyclerView;
    /**
     * Tab position p stands for emoji set p+1.
     */
    private ExpressTabAdapter tabAdapter;

    private ImageView loadTipImage;
    private TextView loadTipText;
    private ProgressBar progressBar;

    /**
     * Number of the last picked set, as a string; it starts at "2". It decides which counter a
     * label click drives and whose ticks redraw the shared progress bar.
     */
    private String downloadTab = "2";
    /**
     * Progress of set 2: 0 when idle, 1 to 99 while a run is active, 100 when done.
     */
    private int downloadProgress = 0;
    /**
     * The label text also serves as set 2's state: the download label when idle, the cancel label
     * while running.
     */
    private String downloadButtonText = "下载";

    /**
     * The same pair for set 3, kept apart so both sets can run at once while sharing one progress
     * bar.
     */
    private int downloadProgressThree = 0;
    private String downloadButtonTextThree = "下载";

    /**
     * May be null; emoji clicks are dropped until a listener is set.
     */
    private ExpressSelectListener selectListener;

    public ShowExpressView(Context context)
    {
        super(context);
        this.context = context;
        // Each constructor runs the same two steps in this order, because initAll wires adapters
        // and listeners to the views that initView looks up.
        initView();
        initAll();
    }

    public ShowExpressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
        initAll();
    }

    public ShowExpressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initAll();
    }

    /**
     * Also registered as the pager's page change listener, so it receives page events and passes
     * them to the indicator callback.
     */
    private ExpressPagerAdapter pagerAdapter;

    private void initView()
    {
        // Passing this view with attach set to true makes the layout the content of this
        // RelativeLayout, and the lookups below search inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.new_show_express_view,this,true);
        viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
        tipRecyclerView = (RecyclerView)rootView.findViewById(R.id.ll_tip);
        expressRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycleView);
        loadTipImage = (ImageView)rootView.findViewById(R.id.iv_load_tip);
        loadTipText = (TextView)rootView.findViewById(R.id.tv_quite_load);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressbar);
    }

    /**
     * Order matters: setupTipList reads getPageCount after setupPager has selected set 1, so the
     * indicator count matches set 1's pages.
     */
    private void initAll()
    {
        //初始化显示viewPager
        setupPager();
        //初始化tip
        setupTipList();
        //初始化tab
        setupTabList();

        setupDownloadButton();
    }

    private void setupPager()
    {
        // Set 1 is selected before the adapter is built, so getExpressData supplies set 1's data.
        ExpressSettings.getInstance().setExpressType(1);
        pagerAdapter = new ExpressPagerAdapter(context, ExpressSettings.getInstance().getExpressData());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(pagerAdapter);
        pagerAdapter.setPageSelectListener(new ExpressPagerAdapter.PageSelectListener()
        {
            @Override
            public void onPageChanged(int position)
            {
                // tipAdapter is created in setupTipList after this listener is registered, so a
                // page event that arrives earlier is ignored.
                if (tipAdapter != null)
                {
                    tipAdapter.setSelectedPosition(position);
                    tipAdapter.notifyDataSetChanged();
                }
            }
        });
        pagerAdapter.setExpressItemListener(new ExpressPagerAdapter.ExpressItemListener()
        {
            @Override
            public void onExpressClick(ExpressItem expressItem)
            {
                if (selectListener != null)
                {
                    selectListener.onExpressSelected(expressItem);
                }
            }
        });
    }

    private void setupTipList()
    {
        tipAdapter = new ExpressRecycleViewTipAdapter(context);
        tipAdapter.setItemCount(ExpressSettings.getInstance().getPageCount());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tipRecyclerView.setLayoutManager(layoutManager);
        tipRecyclerView.setAdapter(tipAdapter);
    }

    private void setupTabList()
    {
        // Three tab images; list positions 0, 1 and 2 stand for sets 1, 2 and 3.
        List<Integer> expressTab = new ArrayList<>();
        expressTab.add(R.drawable.express_tip1);
        expressTab.add(R.drawable.express_tip2);
        expressTab.add(R.drawable.express_tip3);
        tabAdapter = new ExpressTabAdapter(context,expressTab);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        expressRecyclerView.setLayoutManager(layoutManager);
        expressRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setTabSelectListener(new ExpressTabAdapter.TabSelectListener()
        {
            @Override
            public void onTabSelected(int position)
            {
                // setSelectedPosition only stores the index, so the tab row is redrawn right after
                // it.
                tabAdapter.setSelectedPosition(position);
                tabAdapter.notifyDataSetChanged();
                // Example: tapping the second tab (position 1) sets downloadTab to "2", so later
                // label clicks and ticks target set 2.
                downloadTab = ""+(position+1);
                // When it returns false, isExpressDownloaded has already loaded that set's image,
                // label and progress into the download panel; set 1 always returns true.
                if (isExpressDownloaded(context,""+(position+1)))
                {
                    setViewVisiber("0");
                    // Only a downloaded set becomes active; otherwise the pager keeps the previous
                    // set's data, hidden behind the download panel.
                    ExpressSettings.getInstance().setExpressType(position + 1);
                    if (pagerAdapter != null)
                    {
                        pagerAdapter.refresh();
                    }
                    if (tipAdapter != null)
                    {
                        // Re-read after the type switch so the indicators follow the new set's
                        // page count.
                        tipAdapter.setItemCount(ExpressSettings.getInstance().getPageCount());
                        tipAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    setViewVisiber("1");
                }
            }
        });
    }

    private void setupDownloadButton()
    {
        // Falls back to set 2, the same default the field starts with.
        if (downloadTab == null)
        {
            downloadTab = "2";
        }
        if (loadTipText != null)
        {
            loadTipText.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each click toggles the selected set's label. From idle it sets progress to 1
                    // and queues the first tick. From running it resets progress to 0 and drops the
                    // pending tick, which ends the tick chain.
                    if ("2".equals(downloadTab))
                    {
                        if ("下载".equals(downloadButtonText))
                        {
                            // Without a connection, message 3 shows a toast, and the label and
                            // progress stay unchanged.
                            if (NetWorkIsAvailable.isInternetConnected(context))
                            {
                                // Moving from 0 to 1 is what lets the run proceed: the tick
                                // handler only advances values from 1 to 99, so a count left at 0
                                // would never move.
                                downloadProgress = downloadProgress + 1;
                                if (progressBar != null)
                                {
                                    progressBar.setProgress(downloadProgress);
                                }
                                if (handler != null)
                                {
                                    // The first tick arrives at once and each tick queues the next
                                    // after 25 ms, so the 99 steps to 100 take about 2.5 seconds.
                                    handler.sendEmptyMessage(1);
                                }
                                downloadButtonText = "取消";
                                loadTipText.setText(downloadButtonText);
                            }
                            else
                            {
                                if (handler != null)
                                {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }
                        else if ("取消".equals(downloadButtonText))
                        {
                            downloadProgress = 0;
                            if (handler != null)
                            {
                                // Dropping the queued message 1 ends the chain. The reset to 0
                                // also makes any tick that still arrives do nothing, since 0 is
                                // outside 1 to 99.
                                handler.removeMessages(1);
                            }
                            if (progressBar != null)
                            {
                                progressBar.setProgress(downloadProgress);
                            }
                            downloadButtonText = "下载";
                            loadTipText.setText(downloadButtonText);
                        }
                    }
                    else if ("3".equals(downloadTab))
                    {
                        // The same toggle for set 3, using message 2 and set 3's own counter and
                        // label, so cancelling one set leaves the other's run alone.
                        if ("下载".equals(downloadButtonTextThree))
                        {
                            if (NetWorkIsAvailable.isInternetConnected(context))
                            {
                                downloadProgressThree = downloadProgressThree + 1;
                                if (progressBar != null)
                                {
                                    progressBar.setProgress(downloadProgressThree);
                                }
                                if (handler != null)
                                {
                                    handler.sendEmptyMessage(2);
                                }
                                downloadButtonTextThree = "取消";
                                loadTipText.setText(downloadButtonTextThree);
                            }
                            else
                            {
                                if (handler != null)
                                {
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }
                        else if ("取消".equals(downloadButtonTextThree))
                        {
                            downloadProgressThree = 0;
                            if (handler != null)
                            {
                                handler.removeMessages(2);
                            }
                            if (progressBar != null)
                            {
                                progressBar.setProgress(downloadProgressThree);
                            }
                            downloadButtonTextThree = "下载";
                            loadTipText.setText(downloadButtonTextThree);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setMySelectExpress(ExpressSelectListener expressSelectListener)
    {
        this.selectListener = expressSelectListener;
    }

    public interface ExpressSelectListener
    {
        void onExpressSelected(ExpressItem expressItem);
    }


    /**
     * Message 1 advances set 2, message 2 advances set 3, and message 3 shows a no-network toast.
     * As a field initializer it runs before the constructor body, so it exists when initAll wires
     * the click listener. It is bound to the looper of the thread that constructs the view.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                    // A run keeps counting while another tab is shown, but the bar is redrawn only
                    // when set 2 is the picked tab, so the bar always shows the picked set's
                    // progress.
                    if (downloadProgress >= 1 && downloadProgress < 100)
                    {
                        downloadProgress = downloadProgress + 1;
                        if ("2".equals(downloadTab))
                        {
                            if (progressBar != null)
                            {
                                progressBar.setProgress(downloadProgress);
                            }
                        }
                        sendEmptyMessageDelayed(1,25);
                    }
                    // Traced from 99: the tick raises the count to 100, queues one more tick and
                    // runs this block. That last tick skips the advance, queues nothing and runs
                    // this block again, and the chain stops.
                    if (downloadProgress == 100)
                    {
                        if (context != null)
                        {
                            // Stores "1" under ExpressDownSecond, the key that isExpressDownloaded
                            // checks for set 2.
                            PreferenceUtils.putString(context,"ExpressDownSecond","1");
                        }
                        // If another tab is picked when set 2 finishes, only the flag is stored,
                        // and the panel changes when tab 2 is picked again.
                        if ("2".equals(downloadTab))
                        {
                            //下载完成 显示表情
                            setViewVisiber("0");
                            if (pagerAdapter != null)
                            {
                                ExpressSettings.getInstance().setExpressType(2);
                                pagerAdapter.refresh();
                            }
                            if (tipAdapter != null)
                            {
                                tipAdapter.setItemCount(ExpressSettings.getInstance().getPageCount());
                                // After the refresh the highlight follows the pager's current page
                                // instead of going back to 0.
                                tipAdapter.setSelectedPosition(viewPager.getCurrentItem());
                                tipAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
                case 2:
                {
                    // Mirrors case 1 for set 3, with the ExpressDownThree key and express type 3.
                    if (downloadProgressThree >= 1 && downloadProgressThree < 100)
                    {
                        downloadProgressThree = downloadProgressThree + 1;
                        if ("3".equals(downloadTab))
                        {
                            if (progressBar != null)
                            {
                                progressBar.setProgress(downloadProgressThree);
                            }
                        }
                        sendEmptyMessageDelayed(2,25);
                    }
                    if (downloadProgressThree == 100)
                    {
                        if (context != null)
                        {
                            PreferenceUtils.putString(context,"ExpressDownThree","1");
                        }
                        if ("3".equals(downloadTab))
                        {
                            //下载完成 显示表情
                            setViewVisiber("0");
                            if (pagerAdapter != null)
                            {
                                ExpressSettings.getInstance().setExpressType(3);
                                pagerAdapter.refresh();
                            }
                            if (tipAdapter != null)
                            {
                                tipAdapter.setItemCount(ExpressSettings.getInstance().getPageCount());
                                tipAdapter.setSelectedPosition(viewPager.getCurrentItem());
                                tipAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
                case 3:
                {
                    // Sent for either set when the connectivity check fails at click time.
                    EvvoVio.circleToast("ShowExpressView","请检查网络");
                }
                break;

            }
        }
    };

    /**
     * Returns false only for "2" or "3" when the stored value for that set is not "1". In that
     * case it also loads that set's image, label and progress into the download panel. Any other
     * argument, including "1", returns true and changes no views.
     */
    public boolean isExpressDownloaded(Context context,String express)
    {
        boolean downloadStatus = true;
        if ("2".equals(express))
        {
            boolean se = "1".equals(UserPrefs.getInstance().getString(context,"ExpressDownSecond"));
            if (!se)
            {
                if (loadTipImage != null)
                {
                    loadTipImage.setImageResource(R.drawable.new_down_load_express);
                }
                if (loadTipText != null)
                {
                    loadTipText.setText(downloadButtonText);
                }
                if (progressBar != null)
                {
                    progressBar.setProgress(downloadProgress);
                }
                downloadStatus = false;
            }
        }
        else if ("3".equals(express))
        {
            boolean third = "1".equals(UserPrefs.getInstance().getString(context,"ExpressDownThree"));
            if (!third)
            {
                if (loadTipImage != null)
                {
                    loadTipImage.setImageResource(R.drawable.new_down_load_express2);
                }
                if (loadTipText != null)
                {
                    loadTipText.setText(downloadButtonTextThree);
                }
                if (progressBar != null)
                {
                    progressBar.setProgress(downloadProgressThree);
                }
                downloadStatus = false;
            }
        }
        return downloadStatus;
    }

    /**
     * "1" shows the download panel and hides the pager and indicators; any other value, including
     * null, does the reverse.
     */
    private void setViewVisiber(String type)
    {
        if ("1".equals(type))
        {
            if (loadTipImage != null)
            {
                loadTipImage.setVisibility(VISIBLE);
            }
            if (loadTipText != null)
            {
                loadTipText.setVisibility(VISIBLE);
            }
            if (progressBar != null)
            {
                progressBar.setVisibility(VISIBLE);
            }
            if (viewPager != null)
            {
                viewPager.setVisibility(GONE);
            }
            if (tipRecyclerView != null)
            {
                tipRecyclerView.setVisibility(GONE);
            }
        }
        else
        {
            if (viewPager != null)
            {
                loadTipImage.setVisibility(GONE);
            }
            if (loadTipText != null)
            {
                loadTipText.setVisibility(GONE);
            }
            if (progressBar != null)
            {
                progressBar.setVisibility(GONE);
            }
            if (viewPager != null)
            {
                viewPager.setVisibility(VISIBLE);
            }
            if (tipRecyclerView != null)
            {
                tipRecyclerView.setVisibility(VISIBLE);
            }
        }
    }
}
