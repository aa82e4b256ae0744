/*
 * Checked exception carrying a numeric code and a message, built either from an AudioErrorCode or
 * from raw values.
 */
package app.audio.error;

public class AudioRecognizeException extends Exception {
    private final int code;
    private final String message;

    public AudioRecognizeException(AudioErrorCode audioErrorCode){
        this.code = audioErrorCode.code;
        this.message = audioErrorCode.message;
    }
    public AudioRecognizeException(int code,String message){
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored message, because the superclass constructor is never given one.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return String.format("AudioRecognizeException : code = %d, message = %s",this.code,this.message);
    }
}
