package cigar.jjw.com.cigarvip.emotion.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.emotion.adapter.EmotionGridViewAdapter;
import cigar.jjw.com.cigarvip.emotion.emotionkeyboardview.EmotionKeyboard;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.GlobalOnItemClickManagerUtils;
import cigar.jjw.com.cigarvip.homepage.activity.AnswerReplaceCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.DoubleCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishAnswerActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishArticleActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;
import cigar.jjw.com.cigarvip.mine.activity.CommentMyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyGameReplyActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameMsgReplyActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PublishJoinGameActivity;

/**
 * The bar under a comment or publish box: an emoji button that swaps the keyboard for the emoji
 * panel, and, as the host screen has them, an "@" button, a picture button and a send button.
 * The host binds its EditText with bindToContentView and names itself with one of the set…Activity
 * methods, which decides what the buttons call and where GlobalOnItemClickManagerUtils sends the
 * picked emoji (its screen code).
 */
public class EmotionMainFragment extends Fragment {

    private static final int EMOTION_COLUMNS = 7;

    private EditText contentEditText;
    private EmotionKeyboard mEmotionKeyboard;

    private Activity hostActivity;
    private int activityFrom = -1;
    private String hostTag;
    private CigarApplication cigarApplication;
    /**
     * 1 comments on the post, 2 replies to a comment; handed back to the host on send.
     */
    private int commentBarShowType = 1;

    private Runnable sendAction;
    private Runnable pictureAction;
    private Runnable aiteAction;

    /**
     * A new fragment of the given class with args as its arguments.
     */
    public static Fragment newInstance(Class<? extends Fragment> clazz, Bundle args) {
        Fragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void bindToContentView(EditText contentView) {
        contentEditText = contentView;
    }

    public void setCommentBarShowType(int commentBarShowType) {
        this.commentBarShowType = commentBarShowType;
    }

    private void setHost(Activity activity, int activityFrom, String tag, CigarApplication cigarApplication) {
        this.hostActivity = activity;
        this.activityFrom = activityFrom;
        this.hostTag = tag;
        this.cigarApplication = cigarApplication;
    }

    public void setPostContentActivity(final PostContentActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 0, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.UpLoadPostCommentString(commentBarShowType);
            }
        };
        aiteAction = new Runnable() {
            @Override
            public void run() {
                activity.aiteMyFocusPeople();
            }
        };
    }

    public void setCommentMyPostActivity(final CommentMyPostActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 1, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.publishMsgReply();
            }
        };
    }

    public void setPostArticleContentActivity(final PostArticleContentActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 2, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.UpLoadPostCommentString(commentBarShowType);
            }
        };
        aiteAction = new Runnable() {
            @Override
            public void run() {
                activity.aiteMyFocusPeople();
            }
        };
    }

    /**
     * tag "doubleCommentActivity_msg" replies in a post's comment thread, where "@" is offered;
     * "doubleCommentActivity_qa" replies under an answer, where it is not.
     */
    public void setDoubleCommentActivity(final DoubleCommentActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 3, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.UpLoadDoubleCommentString();
            }
        };
        aiteAction = "doubleCommentActivity_msg".equals(tag) ? new Runnable() {
            @Override
            public void run() {
                activity.aiteMyFocusPeople();
            }
        } : null;
    }

    /**
     * The article is published from the title bar; the bar here adds pictures.
     */
    public void setPublishArticleActivity(final PublishArticleActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 4, tag, cigarApplication);
        pictureAction = new Runnable() {
            @Override
            public void run() {
                activity.PublishArticleAddPicture();
            }
        };
    }

    public void setPublishJoinGameActivity(final PublishJoinGameActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 5, tag, cigarApplication);
        pictureAction = new Runnable() {
            @Override
            public void run() {
                activity.PublishgameAddPicture();
            }
        };
    }

    public void setMyGameReplyActivity(final MyGameReplyActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 6, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.publishMsgReply();
            }
        };
    }

    public void setPublishAnswerActivity(final PublishAnswerActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 8, tag, cigarApplication);
        pictureAction = new Runnable() {
            @Override
            public void run() {
                activity.PublishAnswerAddPicture();
            }
        };
    }

    public void setAddCigarToMyBoxActivity(final AddCigarToMyBoxActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 9, tag, cigarApplication);
        pictureAction = new Runnable() {
            @Override
            public void run() {
                activity.PublishMyCogarAddPicture();
            }
        };
    }

    /**
     * The reply is sent from the title bar; the bar here only has the emoji button.
     */
    public void setAnswerReplaceCommentActivity(AnswerReplaceCommentActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 10, tag, cigarApplication);
    }

    public void setCigarDetail1Activity(final CigarDetail1Activity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 11, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.PublishComment();
            }
        };
    }

    /**
     * GlobalOnItemClickManagerUtils has no case for this screen (code 12), so picked emoji are
     * written straight into the bound EditText.
     */
    public void setGameMsgReplyActivity(final GameMsgReplyActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 12, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.UpLoadPostCommentString();
            }
        };
    }

    /**
     * The reply box of the answer page's comment tab.
     */
    public void setPostAnswerContentActivity(final PostAnswerContentActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 13, tag, cigarApplication);
        sendAction = new Runnable() {
            @Override
            public void run() {
                activity.getAnswerContentCommentFragment().UpLoadReplaceCommentRequest();
            }
        };
    }

    /**
     * tag "gameCommentByHotFragment" or "gameCommentByTimeFragment" names which comment tab of
     * the game holds the reply box.
     */
    public void setGameDetailActivity(final GameDetailActivity activity, String tag, CigarApplication cigarApplication) {
        setHost(activity, 14, tag, cigarApplication);
        if ("gameCommentByHotFragment".equals(tag)) {
            sendAction = new Runnable() {
                @Override
                public void run() {
                    activity.getgAmeDetailcommentByHotFragment().UpLoadPostCommentString();
                }
            };
        } else {
            sendAction = new Runnable() {
                @Override
                public void run() {
                    activity.getGameDetailcommentByTimeFragment().UpLoadPostCommentString();
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        ImageView img_emotion_button = rootView.findViewById(R.id.img_emotion_button);
        TextView tv_emotion_aite = rootView.findViewById(R.id.tv_emotion_aite);
        ImageView img_emotion_picture = rootView.findViewById(R.id.img_emotion_picture);
        Button btn_emotion_send = rootView.findViewById(R.id.btn_emotion_send);
        GridView gv_emotion = rootView.findViewById(R.id.gv_emotion);

        bindAction(tv_emotion_aite, aiteAction);
        bindAction(img_emotion_picture, pictureAction);
        bindAction(btn_emotion_send, sendAction);

        int type = EmotionUtils.EMOTION_CLASSIC_TYPE;
        gv_emotion.setNumColumns(EMOTION_COLUMNS);
        int itemSize = getResources().getDisplayMetrics().widthPixels / EMOTION_COLUMNS;
        gv_emotion.setAdapter(new EmotionGridViewAdapter(getActivity(), EmotionUtils.getEmotionNames(type),
                itemSize, type));
        gv_emotion.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance().getOnItemClickListener(type));

        mEmotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(gv_emotion)
                .bindToEditText(contentEditText)
                .bindToEmotionButton(img_emotion_button);
        return rootView;
    }

    /**
     * Shows the button only if the host has something for it to do.
     */
    private void bindAction(View button, final Runnable action) {
        if (action == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                action.run();
            }
        });
    }

    /**
     * The emoji manager is one for the whole app, so each time this bar comes to the front it
     * points the manager back at this bar's EditText and host.
     */
    @Override
    public void onResume() {
        super.onResume();
        GlobalOnItemClickManagerUtils manager = GlobalOnItemClickManagerUtils.getInstance();
        manager.attachToEditText(contentEditText);
        manager.setActivity(hostActivity, activityFrom, cigarApplication);
        if (activityFrom == 14) {
            manager.setGameCommentType("gameCommentByHotFragment".equals(hostTag) ? 0 : 1);
        }
    }

    /**
     * Back closes the emoji panel if it is open; returns whether it did.
     */
    public boolean isInterceptBackPress() {
        return mEmotionKeyboard != null && mEmotionKeyboard.interceptBackPress();
    }
}
