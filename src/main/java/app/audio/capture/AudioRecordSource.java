/*
 * Reads microphone samples through Android's AudioRecord as an AudioSource. The constructor
 * computes the minimum buffer size. start creates and starts a recorder, read pulls 16-bit samples
 * from it and stop releases it. A static flag shared by all instances allows only one started
 * recorder at a time.
 */
package app.audio.capture;

import android.media.AudioRecord;

import app.audio.error.AudioErrorCode;
import app.audio.error.AudioRecognizeException;
import app.config.AudioConfig;

/**
 * 用于从麦克风读取数据
 */
public class AudioRecordSource implements AudioSource {

    /**
     * Static, so a second instance's start throws while any instance is still started.
     */
    private static boolean started = false;

    private AudioRecord recorder;
    int audioSource;
    int sampleRate ;
    int channelConfig;
    int audioFormat;
    int bufferSize;


    private AudioRecordSource(int audioSource,int sampleRate,int channelConfig,int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        // AudioRecord.getMinBufferSize reports the size in bytes.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    }

    public AudioRecordSource() {
        this(1,AudioConfig.getSampleRate(),16,2);
    }


    /**
     * 读取数据
     * @param buffer 数据缓存区
     * @param length
     * @return 返回实际读取到的数据长度
     */
    @Override
    public int read(short[] buffer, int length) {
        // Requires start first, since recorder is null before start and after stop; returns the
        // number of samples read or a negative AudioRecord error code.
        return recorder.read(buffer,0,length);
    }

    /**
     * @see android.media.AudioRecord#startRecording()
     */
    @Override
    public void start() throws AudioRecognizeException{
        if(started){
            throw new AudioRecognizeException(AudioErrorCode.AUDIO_RECORD_MULTI_START);
        }else{
            // A recorder not in STATE_INITIALIZED usually means the parameters were rejected.
            recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            if(recorder.getState()!= AudioRecord.STATE_INITIALIZED){
                throw new AudioRecognizeException(AudioErrorCode.AUDIO_RECORD_INIT_FAILED);
            }
        }
        if(started || recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED){
            throw new AudioRecognizeException(AudioErrorCode.AUDIO_RECORD_START_FAILED);
        }

        // The flag is set before startRecording.
        started = true;

        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            throw new AudioRecognizeException(AudioErrorCode.AUDIO_RECORD_START_FAILED);
        }

    }


    /**
     * @see android.media.AudioRecord#stop()
     */
    @Override
    public void stop() {
        // Must follow a successful start; clearing the flag lets any instance start again.
        recorder.stop();
        recorder.release();
        recorder = null;
        started = false;

    }

    /**
     * return the recorder's size of one read(short array)
     * @return the recorder's buffer size
     */
    @Override
    public int getBufferSize() {
        // Halves the byte count to get a count of shorts, two bytes each; for example, 3200 bytes
        // gives reads of 1600 samples.
        return bufferSize/2;
    }

}
