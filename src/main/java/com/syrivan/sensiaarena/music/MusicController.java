package com.syrivan.sensiaarena.music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Controller of playing music. This class provide for operation instance.
 *
 */
public class MusicController implements MediaPlayer.OnCompletionListener {
    
    /*
     * Display message for stopping of playing music.
     * This class can check whether there is music you want to play or stop,
     * by receiving this message.
     */
    public static final int MC_MESSAGE_STOP = 1;
    
    /*
     * Display message for changing of playing music.
     * This class can check whether there is music you want to play or stop,
     * by receiving this message.
     */
    public static final int MC_MESSAGE_CHANGE = 2;
    
    /*
     * Status of repeat.
     */
    public enum MC_REPEAT_STETE {
        OFF,
        ALL,
        ONE
    };
    
    /*
     * Instance of MusicController.
     */
    private static MusicController mInstance = new MusicController();
    
    /*
     * MediaPlayer object of controlling playing.
     */
    private MediaPlayer mMediaPlayer = null;
    
    /*
     * Shuffle state.
     */
    private boolean mShuffle = false;
    
    /*
     * Repeat state.
     */
    private MC_REPEAT_STETE mRepeatState = MC_REPEAT_STETE.OFF;
    
    /*
     * List of playing music.
     */
    private ArrayList<MusicEntity> mMusicList = null;
    
    /*
     * Index for controlling playing order.
     */
    private int mPlayingIndex = -1;
    
    /*
     * Current order with shuffle.
     */
    private ArrayList<Integer> mShufflePlayOrder = new ArrayList<Integer>();
    
    /*
     * Handler of controlling playing by UI.
     */
    private Handler mHandler = null;
    
    /*
     * Constructor.
     */
    private MusicController() {}
    
    /**
     * Get Instance.
     * @return Instance.
     */
    public static MusicController getInstance() {
        return mInstance;
    }
    
    /**
     * Get playing state.
     * @return
     */
    public boolean isPlaying() {
        // True whenever a player exists, also while it is paused.
        if (mMediaPlayer != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Get shuffle state.
     * @return
     */
    public boolean isShuffle() {
        return mShuffle;
    }
    
    /**
     * Get repeat state.
     * @return {@link MC_REPEAT_STETE}
     */
    public MC_REPEAT_STETE getRepeatState() {
        return mRepeatState;
    }
    
    /**
     * Set playing list.
     * @param data List of playing list.
     */
    public synchronized void setMusicList(ArrayList<MusicEntity> data) {
        // The current player is stopped first so it does not keep playing an entry of the replaced
        // list. The order is reset to 0..n-1 while mPlayingIndex is kept. A null list leaves the
        // old order in place.
        stop();
        mMusicList = data;
        if (mMusicList != null) {
            mShufflePlayOrder.clear();
            for (int index = 0; index < mMusicList.size(); index++) {
                mShufflePlayOrder.add(index);
            }
        }
    }
    
    /**
     * Set playing index.
     * @param index Index.
     */
    public synchronized void setPlayingIndex(int index) {
        mPlayingIndex = index;
    }
    
    /**
     * Set Handler.
     * @param hander Handler.
     */
    public synchronized void setHandler(Handler hander) {
        mHandler = hander;
    }
    
    /**
     * Get current MusicEntity.
     * @return MusicEntity.
     */
    public synchronized MusicEntity getCurrentMusicEntity() {
        MusicEntity result = null;
        // In shuffle mode mPlayingIndex is a position in mShufflePlayOrder. Otherwise it indexes
        // mMusicList directly.
        if (mPlayingIndex >= 0 && mMusicList.size() > mPlayingIndex) {
            int index = 0;
            if (mShuffle) {
                index = mShufflePlayOrder.get(mPlayingIndex);
            } else {
                index = mPlayingIndex;
            }
            result =  mMusicList.get(index);
        }
        return result;
    }
    
    /**
     * Private method for shuffle order of playing.
     */
    private synchronized void shufflePlayOrder() {
        // mPlayingIndex is matched against the list indexes held in the order. The order is then
        // rotated so that this entry comes first. For example, order [2,0,3,1] with index 3 found
        // at position 2 becomes [3,1,2,0], and mPlayingIndex becomes 0. With -1 the order is not
        // rotated.
        Collections.shuffle(mShufflePlayOrder);
        int index = 0;
        int length = mShufflePlayOrder.size();
        if (mPlayingIndex != -1) {
            for (; index < length; index++) {
                int i = mShufflePlayOrder.get(index);
                if (i == mPlayingIndex) {
                    break;
                }
            }
        }
        for (int i = 0; i < index; i++) {
            int temp = mShufflePlayOrder.remove(0);
            mShufflePlayOrder.add(temp);
        }
        mPlayingIndex = 0;
    }
    
    /**
     * Prepare for playing music.
     */
    public synchronized void prepare() {
        if (mMusicList == null
                || mMusicList.size() == 0) {
            return ;
        }
        if (mShuffle) {
            shufflePlayOrder();
        } else {
            if (mPlayingIndex < 0) {
                mPlayingIndex = 0;
            }
        }
    }
    
    
    /**
     * Start playing music.
     * If playing music, this method can pause to play music.
     * If pouse playing music, this method can restart to play music.
     */
    public synchronized void play() {
        if (mMusicList == null
                || mMusicList.size() == 0
                || mPlayingIndex < 0
                || mMusicList.size() <= mPlayingIndex) {
            return ;
        }
        int index = 0;
        if (mShuffle) {
            index = mShufflePlayOrder.get(mPlayingIndex);
        } else {
            index = mPlayingIndex;
        }
        // if play music is first, create new instance.
        ClassicBluetoothManager.getInstance().sendA2dpResume();
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            MusicEntity me = mMusicList.get(index);
            try {
                mMediaPlayer.setDataSource(me.data);
                // With looping on, the player repeats the track itself.
                if (mRepeatState == MC_REPEAT_STETE.ONE) {
                    mMediaPlayer.setLooping(true);
                }
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (IOException e) {
                e.printStackTrace();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } else if (mMediaPlayer.isPlaying()) {
            // pause
            mMediaPlayer.pause();
        } else {
            // restart
            mMediaPlayer.start();
        }
    }
    
    /**
     * Stop playing music.
     * This method can release MediaPlayer and all data of mMediaPlayer.
     * If you get this method, you will stop playing music completely.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // The listener is cleared before release so the released player cannot call
            // onCompletion.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    
    /**
     * Pause playing music.
     */
    public synchronized void pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.start();
            }
        }
    }
    
    /**
     * Change next music.
     * if last music is over, return false.
     * @return true is execute to next music, false if the list is at end of list.
     */
    public synchronized boolean next() {
        if (mMediaPlayer != null) {
            // stop() nulls the player, so play() below builds a new one for the new index.
            stop();
            mPlayingIndex++;
            // Past the last track the index wraps to the first. Without repeat ALL, playback ends
            // there and false is returned.
            if (mPlayingIndex == mMusicList.size()) {
                mPlayingIndex = 0;
                if (mRepeatState != MC_REPEAT_STETE.ALL) {
                    ClassicBluetoothManager.getInstance().sendA2dpSuspend();
                    return false;
                }
            }
            play();
            return true;
        }
        return false;
    }
    
    /**
     * Change previous music.
     * if first music is over, return false.
     * @return true is execute to previous music, false if the list is at first of list.
     */
    public synchronized boolean prev() {
        if (mMediaPlayer != null) {
            stop(); // stop playing music.
            mPlayingIndex--;
            // Before the first track, repeat ALL wraps to the last entry. Otherwise the index
            // stays at 0 and false is returned.
            if (mPlayingIndex < 0) {
                if (mRepeatState != MC_REPEAT_STETE.ALL) {
                    mPlayingIndex = 0;
                    ClassicBluetoothManager.getInstance().sendA2dpSuspend();
                    return false;
                } else {
                    mPlayingIndex = mMusicList.size() - 1;
                }
            } 
            play();
            return true;
        }
        
        return false;
    }
    
    /**
     * On shuffle state or behind shuffle state.
     * @return shuffle stete.
     */
    public synchronized boolean shuffle() {
        mShuffle = !mShuffle;
        if (mShuffle) {
            shufflePlayOrder();
        } else {
            // Turning shuffle off turns the position back into a list index when mPlayingIndex
            // lies inside the order.
            if (mPlayingIndex >= 0 && mPlayingIndex < mShufflePlayOrder.size()) {
                mPlayingIndex = mShufflePlayOrder.get(mPlayingIndex);
            }
        }
        return mShuffle;
    }
    
    /**
     * Change of repeat states.
     * Repeat states order: All->One->Off->All...
     * @return repeaet state.
     */
    public synchronized MC_REPEAT_STETE repeat() {
        // Cycles OFF, ALL, ONE, then OFF again. Looping on a current player is updated at once.
        switch (mRepeatState) {
        case OFF:
            mRepeatState = MC_REPEAT_STETE.ALL;
            break;
        case ALL:
            mRepeatState = MC_REPEAT_STETE.ONE;
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(true);
            }
            break;
        case ONE:
            mRepeatState = MC_REPEAT_STETE.OFF;
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(false);
            }
        default:
            break;
        }
        return mRepeatState;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat ONE restarts the finished player. Otherwise the handler gets CHANGE when a next
        // track started and STOP when the list ended.
        if (mRepeatState == MC_REPEAT_STETE.ONE) {
            play();
        } else {
            boolean result = next();
            if (mHandler != null) {
                Message message = null;
                if (result) {
                    message = mHandler.obtainMessage(MC_MESSAGE_CHANGE);
                } else {
                    message = mHandler.obtainMessage(MC_MESSAGE_STOP);
                }
                if (message != null) {
                    message.sendToTarget();
                }
            }
        }
    }
    
    
}
