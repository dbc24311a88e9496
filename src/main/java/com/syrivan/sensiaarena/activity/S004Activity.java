/*
 * Mirrors the toilet settings held by ToiletInfoManager into a set of on/off radio groups and one
 * spinner, and turns user changes to those controls into ClassicBluetoothManager messages. On
 * start the listeners are attached and the stored values are loaded into the controls. While the
 * screen is resumed it listens for toilet-info changes and reloads the controls through mHandler.
 * Both listener classes share the mReflection flag with the loader and stay silent while it is
 * set, so only user actions are sent. Spinner changes are sent as a counted series of step
 * messages from a background thread.
 */
package com.syrivan.sensiaarena.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.syrivan.sensiaarena.R;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

public class S004Activity extends AbstractRemoteFooter5TopBlackActivity implements ToiletInfoManager.ToiletInfoChangeListener {

    /**
     * Number of step messages computed by the latest spinner change; it is copied into a final
     * local before the sender thread starts, so a later selection rewriting the field does not
     * change a run already under way.
     */
    private int mAutoWashingStartTimeChangeMessageSendNum = 0;
    /**
     * True only while reflectionToiletInformation writes stored values into the controls; both
     * listeners return early while it is set, so loading the screen sends no Bluetooth messages.
     */
    private boolean mReflection = false;
    /**
     * Pause between consecutive step messages: Thread.sleep(200, 0) waits 200 milliseconds after
     * every send, so three steps take about 600 ms in total.
     */
    private long MESSAGE_SEND_INTERVAL_MILLIS = 200;
    private int MESSAGE_SEND_INTERVAL_NANOS = 0;

    @Override
    protected void onStartImpl() {
        // Listeners are attached first, then the stored values are pushed into the controls under
        // the mReflection guard, so the check() calls made while loading reach the listeners but
        // send nothing.
        initialize();
        reflectionToiletInformation();
    }
    
    @Override
    protected void onResumeImpl() {
    	// The change listener is set only while the screen is in the foreground and cleared in
    	// onPauseImpl, so a change reported while paused does not update hidden views.
    	ToiletInfoManager.getInstance().setToiletInfoChangeListener(this);
    }

    @Override
    protected void onPauseImpl() {
    	ToiletInfoManager.getInstance().setToiletInfoChangeListener(null);
    }

    @Override
    public int getLayoutResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.layout.s004;
    }

    @Override
    public boolean isShowActivityHeader() {
        return true;
    }

    @Override
    public int getHeaderResouceId() {
        return R.id.S004Header;
    }

    @Override
    public int getTitleResouceIdAtType(Constants.DESIGN_TYPE type) {
        return R.drawable.s004_title;
    }

	@Override
	public void toiletInfoChange() {
        // The refresh is posted through mHandler, so the view updates run on that handler's thread
        // rather than on whichever thread reports the change.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                reflectionToiletInformation();
            }
        });
	}
    
    /**
     * One RadioGroupCheckedChangeListener instance serves every radio group and tells them apart
     * by group id; the spinner gets its own ItemSelectedListener. Each group wired here also needs
     * a matching case in onCheckedChanged, otherwise its changes send nothing.
     */
    private void initialize() {
	    RadioGroupCheckedChangeListener radioGroupCheckedChangeListener = new RadioGroupCheckedChangeListener();
	    
        RadioGroup ionRadioGroup = (RadioGroup) findViewById(R.id.S004IonRadioGroup);
        ionRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup fullAutoToiletSeatRadioGroup = (RadioGroup) findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
        fullAutoToiletSeatRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup autoDeodorizerRadioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerRadioGroup);
        autoDeodorizerRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup autoDeodorizerBoostRadioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerBoostRadioGroup);
        autoDeodorizerBoostRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup powerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004PowerSavingRadioGroup);
        powerSavingRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup morePowerSavingRadioGroup = (RadioGroup) findViewById(R.id.S004MorePowerSavingRadioGroup);
        morePowerSavingRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        Spinner autoWashingStartTimeSpinner = (Spinner) findViewById(R.id.S004AutoWashingStartTimeSpinner);
        autoWashingStartTimeSpinner.setOnItemSelectedListener(new ItemSelectedListener());

        RadioGroup illuminationRadioGroup = (RadioGroup) findViewById(R.id.S004IlluminationRadioGroup);
        illuminationRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup freezeProofingRadioGroup = (RadioGroup) findViewById(R.id.S004FreezeProofingRadioGroup);
        freezeProofingRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup operationSoundRadioGroup = (RadioGroup) findViewById(R.id.S004OperationSoundRadioGroup);
        operationSoundRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);
        
        RadioGroup toiletSeatAutoHeaterOffRadioGroup = (RadioGroup) findViewById(R.id.S004ToiletSeatAutoHeaterOffRadioGroup);
        toiletSeatAutoHeaterOffRadioGroup.setOnCheckedChangeListener(radioGroupCheckedChangeListener);

    }

    /**
     * トイレ情報を画面に反映する
     */
    private void reflectionToiletInformation() {

        // Set before the first check() call because RadioGroup.check fires onCheckedChanged
        // synchronously when the selection changes; without the flag each loaded value would be
        // sent back out as a change message.
        mReflection = true;

        ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();

        // Each following block picks one of two buttons from a boolean getter, and which button
        // true selects differs by group (for isIlluminationOff true picks Off, for
        // isToiletSeatHeaterOff true picks On), so read each pair before changing it.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.S004IonRadioGroup);
        if(toiletInfoManager.isIon()){
        	radioGroup.check(R.id.S004IonRadioOn);
        } else {
        	radioGroup.check(R.id.S004IonRadioOff);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004FullAutoToiletSeatRadioGroup);
        if(toiletInfoManager.isFullAutoToiletSeatMode()){
        	radioGroup.check(R.id.S004FullAutoToiletSeatRadioOff);
        } else {
        	radioGroup.check(R.id.S004FullAutoToiletSeatRadioOn);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerRadioGroup);
        if(toiletInfoManager.isAutoDeodorizer()){
        	radioGroup.check(R.id.S004AutoDeodorizerRadioOn);
        } else {
        	radioGroup.check(R.id.S004AutoDeodorizerRadioOff);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004AutoDeodorizerBoostRadioGroup);
        if(toiletInfoManager.isDeodorizerDefault()){
        	radioGroup.check(R.id.S004AutoDeodorizerBoostRadioOn);
        } else {
        	radioGroup.check(R.id.S004AutoDeodorizerBoostRadioOff);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004PowerSavingRadioGroup);
        if(toiletInfoManager.isOneTouchPowerSaving()){
        	radioGroup.check(R.id.S004PowerSavingRadioOn);
        } else {
        	radioGroup.check(R.id.S004PowerSavingRadioOff);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004MorePowerSavingRadioGroup);
        if(toiletInfoManager.isMorePowerSaving()){
        	radioGroup.check(R.id.S004MorePowerSavingRadioOn);
        } else {
        	radioGroup.check(R.id.S004MorePowerSavingRadioOff);
        }
        
        Spinner autoWashingStartTimeSpinner = (Spinner) findViewById(R.id.S004AutoWashingStartTimeSpinner);
        // setSelection with animate false moves the spinner to the stored index;
        // ItemSelectedListener compares positions against the same getter, so the spinner position
        // and the stored value share one numbering.
        autoWashingStartTimeSpinner.setSelection(toiletInfoManager.getAutoWashingStartTime(), false);

        radioGroup = (RadioGroup) findViewById(R.id.S004IlluminationRadioGroup);
        if(toiletInfoManager.isIlluminationOff()){
        	radioGroup.check(R.id.S004IlluminationRadioOff);
        } else {
        	radioGroup.check(R.id.S004IlluminationRadioOn);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004FreezeProofingRadioGroup);
        if(toiletInfoManager.isFreezeProofing()){
        	radioGroup.check(R.id.S004FreezeProofingRadioOn);
        } else {
        	radioGroup.check(R.id.S004FreezeProofingRadioOff);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004OperationSoundRadioGroup);
        if(toiletInfoManager.isBuzzer()){
        	radioGroup.check(R.id.S004OperationSoundRadioOn);
        } else {
        	radioGroup.check(R.id.S004OperationSoundRadioOff);
        }

        radioGroup = (RadioGroup) findViewById(R.id.S004ToiletSeatAutoHeaterOffRadioGroup);
        if(toiletInfoManager.isToiletSeatHeaterOff()){
        	radioGroup.check(R.id.S004ToiletSeatAutoHeaterOffRadioOn);
        } else {
        	radioGroup.check(R.id.S004ToiletSeatAutoHeaterOffRadioOff);
        }

        // Cleared once every control holds the stored value; from here on, user changes reach the
        // listeners and are sent.
        mReflection = false;
    }

    
    
    /**
     * Turns a spinner selection into a number of identical step messages, because the send call
     * takes no argument and the new setting is reached only by repeated steps from the stored one.
     */
    private class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            
            // Besides the mReflection guard, the comparison with the stored value below stops a
            // callback that only reports the value just loaded, even if it arrives after the flag
            // has been cleared.
            if(mReflection == false){
	            ToiletInfoManager toiletInfoManager = ToiletInfoManager.getInstance();
	            int currentValue = toiletInfoManager.getAutoWashingStartTime();
	            
	            // 値が変わったとき
	            if(position != currentValue){
	            	
	            	mAutoWashingStartTimeChangeMessageSendNum = 0;
	            	// Steps are counted forward only. Going up, the count is the difference:
	            	// stored 1 and chosen 3 give 3 - 1 = 2 messages.
	            	if(position > currentValue){
	            		mAutoWashingStartTimeChangeMessageSendNum = position - currentValue;
	            	} else {
	            		// Going down wraps around: stored 3 and chosen 1 give 4 - 3 + 1 = 2
	            		// messages; stored 2 and chosen 0 give 4 - 2 + 0 = 2.
	            		mAutoWashingStartTimeChangeMessageSendNum = 4 - currentValue + position;
	            	}
	            	
	                final int sendNum = mAutoWashingStartTimeChangeMessageSendNum;
	                // Sending runs on a new thread so the sleeps between messages do not block the
	                // UI thread; each change starts its own thread.
	                Thread thread = new Thread(new Runnable(){  
	                    public void run(){
			            ClassicBluetoothManager classicBluetoothManager = ClassicBluetoothManager.getInstance();
			            for(int i=0;i<sendNum;i++){
			            	classicBluetoothManager.sendAutoWashingStartTimeChangeMessage();
			                // An interrupt only prints its stack trace and cuts that one pause
			                // short; the loop continues and the remaining messages are still sent.
			                try {
								Thread.sleep(MESSAGE_SEND_INTERVAL_MILLIS, MESSAGE_SEND_INTERVAL_NANOS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
			            }
		            }  
	                });  
	                thread.start();  
	            }
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
        
    }

    
    
    /**
     * Maps the changed group to its ClassicBluetoothManager call by group id. Most calls take no
     * argument and so carry no new value; only the full-auto-seat call passes whether its On
     * button is now checked.
     */
    private class RadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if(mReflection == true){
                return;
            }
            
            ClassicBluetoothManager classicBluetoothManager = ClassicBluetoothManager.getInstance();
            
            // A group id with no case here falls through the switch and sends nothing.
            switch(radioGroup.getId()){
            
            	case R.id.S004IonRadioGroup:
            		classicBluetoothManager.sendIonChangeMessage();
            		break;
            		
            	case R.id.S004FullAutoToiletSeatRadioGroup:
            		classicBluetoothManager.sendFullAutoToiletSeatChangeMessage(radioGroup.getCheckedRadioButtonId() == R.id.S004FullAutoToiletSeatRadioOn);
            		break;
            		
            	case R.id.S004AutoDeodorizerRadioGroup:
            		classicBluetoothManager.sendAutoDeodorizerChangeMessage();
            		break;
            		
            	case R.id.S004AutoDeodorizerBoostRadioGroup:
            		classicBluetoothManager.sendAutoDeodorizerBoostChangeMessage();
            		break;
            		
            	case R.id.S004PowerSavingRadioGroup:
            		classicBluetoothManager.sendPowerSavingChangeMessage();
            		break;
            		
            	case R.id.S004MorePowerSavingRadioGroup:
            		classicBluetoothManager.sendMorePowerSavingChangeMessage();
            		break;
            		
            	case R.id.S004IlluminationRadioGroup:
            		classicBluetoothManager.sendIlluminationChangeMessage();
            		break;
            		
            	case R.id.S004FreezeProofingRadioGroup:
            		classicBluetoothManager.sendFreezeProofingChangeMessage();
            		break;
            		
            	case R.id.S004OperationSoundRadioGroup:
            		classicBluetoothManager.sendOperationSoundChangeMessage();
            		break;
            		
            	case R.id.S004ToiletSeatAutoHeaterOffRadioGroup:
            		classicBluetoothManager.sendToiletSeatAutoHeaterOffChangeMessage();
            		break;
            		
            }
        }
    }
}
