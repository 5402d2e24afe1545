/*
 * Drives the main screen. start loads the language list and the project details at the same time
 * on the io scheduler, and delivers each to the view on the main thread. Each change to the filter
 * text calls onFilterChanged, which cancels the language request held in languagesSubscription and
 * starts a filtering request in its place. Every subscription is also kept in one list, so stop
 * can cancel them all when the screen is destroyed.
 */
package com.elmeno.app.musicplayer.imean.ui.main;

import com.elmeno.app.musicplayer.imean.api.ApiClient;
import com.elmeno.app.musicplayer.imean.api.model.ProjectDetails;
import com.elmeno.app.musicplayer.imean.api.model.ProjectResponse;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainPresenter {

    private MainView view;
    private LanguageRepository repository;
    /**
     * Gains one entry for each load or filter change, and is never cleared, not even by stop.
     */
    private List<Subscription> subscriptions;
    /**
     * Holds the most recent language request, whether the initial load or a filter, so the next
     * one can cancel it.
     */
    private Subscription languagesSubscription;

    public MainPresenter(MainView view) {
        this.view = view;
        repository = new LanguageRepository();
        subscriptions = new ArrayList<>();
    }

    /**
     * Both requests start at once, and their results may reach the view in either order.
     */
    public void start() {
        loadLanguages();
        loadProject();
    }

    private void loadProject() {
        Subscription subscription = ApiClient.getService()
                .getProjectById(1)
                .map(new Func1<ProjectResponse, ProjectDetails>() {
                    @Override
                    public ProjectDetails call(ProjectResponse projectResponse) {
                        // Keeps only the project from the response; the view's showProject checks
                        // it for null.
                        return projectResponse.getProject();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProjectDetails>() {
                    @Override
                    public void call(ProjectDetails projectDetails) {
                        showProject(projectDetails);
                    }

                    public void showProject(ProjectDetails projectDetails) {
                        view.showProject(projectDetails);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The project is left unshown when the request fails.
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadLanguages() {
        // fromCallable defers the blocking repository call until subscription, and subscribeOn
        // moves that call to an io thread.
        Subscription subscription = rx.Single.fromCallable(new Callable<List<LanguageItem>>() {
                    @Override
                    public List<LanguageItem> call() throws Exception {
                        return fetchLanguageList();
                    }

                    public List<LanguageItem> fetchLanguageList()throws Exception {
                        return repository.fetchLanguages();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LanguageItem>>() {
                    @Override
                    public void call(List<LanguageItem> languageItems) {
                        showLanguages(languageItems);
                    }
                    public void showLanguages(List<LanguageItem> languageItems) {
                        view.showLanguages(languageItems);
                    }
                });
        // Kept so that the first filter change can cancel the initial load if it has not been
        // delivered yet.
        languagesSubscription = subscription;
        subscriptions.add(subscription);
    }

    /**
     * Runs once per text change. text is final so the anonymous Callable can capture it. Each
     * filter is a separate Single, and a new one cancels the pending language load, so only the
     * latest text reaches the view.
     */
    public void onFilterChanged(final String text) {
        // Example: the user types "f", then "fr". The "f" request is unsubscribed when "fr"
        // arrives, so a late "f" result never replaces the "fr" list.
        if (languagesSubscription != null) {
            languagesSubscription.unsubscribe();
        }
        Subscription subscription = rx.Single.fromCallable(new Callable<List<LanguageItem>>() {
            @Override
            public List<LanguageItem> call() throws Exception {
                return fetchFilteredLanguages();
            }

            public List<LanguageItem> fetchFilteredLanguages() throws Exception {
                // The first filter may itself trigger the network load, since filterLanguages goes
                // through fetchLanguages and its cache.
                return repository.filterLanguages(text);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LanguageItem>>() {
                    @Override
                    public void call(List<LanguageItem> languageItems) {
                        showLanguages(languageItems);
                    }

                    public void showLanguages(List<LanguageItem> languageItems) {
                        view.showLanguages(languageItems);
                    }
                });
        languagesSubscription = subscription;
        subscriptions.add(subscription);
    }

    public void stop() {
        if (subscriptions != null) {
            // Unsubscribing a subscription that has already finished has no effect, so completed
            // loads in the list can stay.
            for (Subscription subscription : subscriptions) {
                subscription.unsubscribe();
            }
        }
    }
}
