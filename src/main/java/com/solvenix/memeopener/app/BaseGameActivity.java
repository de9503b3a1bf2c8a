package com.solvenix.memeopener.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Joins the activity to Play Games through a GameHelper. It signs in as it starts when the
 * application's connectOnStart is set; otherwise only beginUserInitiatedSignIn signs in.
 */
public abstract class BaseGameActivity extends AppCompatActivity {
    private GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameHelper = new GameHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (((OpenPackApplication) getApplicationContext()).getConnectOnStart()) {
            gameHelper.signIn();
        }
    }

    public GameHelper getGameHelper() {
        return gameHelper;
    }

    public GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        gameHelper.signIn();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
