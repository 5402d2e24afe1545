/*
 * Drives the profile screen. It first pushes the given user to the view, then builds a list of
 * contributor items and delivers it through view.showContributions. The list is produced inside
 * Single.fromCallable and subscribed with no scheduler, so the callable and the callback both run
 * synchronously on the calling thread before loadProfile returns. The only state is the view
 * reference passed to the constructor.
 */
package com.elmeno.app.musicplayer.imean.ui.profile;

import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.ContributorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.functions.Action1;

public class ProfilePresenter {

    private ProfileView view;

    public ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    public void loadProfile(AddUserRequest user) {
        // The profile is shown before the contributions, so the view's widgets must already be
        // looked up when this is called.
        view.showProfile(user);
        Single.fromCallable(new Callable<List<ContributorItem>>() {
            @Override
            public List<ContributorItem> call() throws Exception {

                // The result holds fifteen slots alternating between the same two ContributorItem
                // objects, starting and ending with the first, so editing one object changes every
                // slot that refers to it.
                List<ContributorItem> items = new ArrayList<>();

                ContributorItem turkish = new ContributorItem();
                turkish.setId(1);
                turkish.setName("Müzik Çalar");
                turkish.setImageUrl("https://lh3.googleusercontent.com/EUBDIUSX9UJeqZA1yCTlfG5dJTUmw1pRKUtJsxH488p9kmBdnE1eI4jh5NbcnZN97g=w300-rw");
                turkish.setTranslationCount(10);
                turkish.setScore(120);

                ContributorItem english = new ContributorItem();
                english.setId(2);
                english.setName("Dosya Yöneticisi");
                english.setImageUrl("https://lh3.googleusercontent.com/Xf7LPTT6-PZ8XaEQsMRjL6rhzvTIbgs8qZtsKfNqT-76xxqZboIoaGx-OquVGVorCoY=w300-rw");
                english.setTranslationCount(33);
                english.setScore(80);

                items.add(turkish);
                items.add(english);
                items.add(turkish);
                items.add(english);
                items.add(turkish);
                items.add(english);
                items.add(turkish);
                items.add(english);
                items.add(turkish);
                items.add(english);
                items.add(turkish);
                items.add(english);
                items.add(turkish);
                items.add(english);
                items.add(turkish);

                return items;
            }
        }).subscribe(new Action1<List<ContributorItem>>() {
            @Override
            public void call(List<ContributorItem> contributorItems) {
                view.showContributions(contributorItems);
            }
        });
    }
}
