/*
 * Connects the login screen to the user API. The login button only forwards to the main screen.
 * registerUser sends a user to the server off the main thread and hands the user from the reply
 * back to the view. The view given to the constructor receives every callback.
 */
package com.elmeno.app.musicplayer.imean.ui.login;

import com.elmeno.app.musicplayer.imean.api.ApiClient;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.AddUserResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginPresenter {

    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void onLoginButtonClicked() {
        view.openMainScreen();
    }

    public void registerUser(AddUserRequest request) {
        // The request runs on the io scheduler and the reply is delivered on the main thread, so
        // onUserLoggedIn may touch views.
        ApiClient.getService()
                 .addUser(request)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Action1<AddUserResponse>() {
                        @Override
                        public void call(AddUserResponse addUserResponse) {
                            handleRegisterResponse(addUserResponse);
                        }

                        public void handleRegisterResponse(AddUserResponse addUserResponse) {
                            // A null reply or one flagged as an error is dropped silently, and the
                            // screen stays as it was.
                            if (addUserResponse != null && !addUserResponse.isError()) {
                                view.onUserLoggedIn(addUserResponse.getUser());
                            }
                        }
                 }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed request is dropped too.
                        }
                 });
    }
}
