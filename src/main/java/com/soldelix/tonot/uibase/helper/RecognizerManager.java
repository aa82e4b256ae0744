package com.soldelix.tonot.uibase.helper;

import com.soldelix.tonot.common.network.AAIService;
import com.soldelix.tonot.common.network.RetrofitClient;
import com.tencent.aai.AAIClient;

import app.base.display.AppProperties;

import io.reactivex.schedulers.Schedulers;

/**
 * Holds the speech recognition client. It is built once the server has handed out the speech
 * credentials (AAIService); until then getRecognizer returns null and asks for them again.
 */
public class RecognizerManager {
    private static final RecognizerManager INSTANCE = new RecognizerManager();

    private volatile AAIClient recognizer;
    private volatile boolean requesting;

    private RecognizerManager() {
    }

    public static RecognizerManager getInstance() {
        return INSTANCE;
    }

    public AAIClient getRecognizer() {
        if (recognizer == null && !requesting) {
            requesting = true;
            RetrofitClient.instance().createApiService(AAIService.class).getAAISecrete()
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                        if (response.data != null) {
                            recognizer = new AAIClient(AppProperties.getInstance().getContext(),
                                    response.data.secretId, response.data.secretKey);
                        }
                        requesting = false;
                    }, error -> requesting = false);
        }
        return recognizer;
    }
}
