/*
 * Drives the translation screen for one language. It loads bundles of translations page by page,
 * steps through them, and rates or submits translations for the current bundle. loadLanguage
 * resets state and fetches server page 1. showNext advances the pageIndex cursor through items,
 * and loadPage appends further pages to the same list. When the cursor runs out, handleBoundary
 * reloads with the other filter type. Each request runs on the io scheduler, delivers on the main
 * thread and is added to one CompositeSubscription that dispose ends. setCallback has to be called
 * before rateItem or submitTranslation, which read the user id from it.
 */
package com.elmeno.app.musicplayer.imean.ui.translate;

import android.util.Log;

import com.elmeno.app.musicplayer.imean.api.ApiClient;
import com.elmeno.app.musicplayer.imean.api.request.AddRateRequest;
import com.elmeno.app.musicplayer.imean.api.request.CreateTranslateRequest;
import com.elmeno.app.musicplayer.imean.api.request.TranslateByLanguageRequest;
import com.elmeno.app.musicplayer.imean.api.model.AddRateResponse;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.CreateTranslateResponse;
import com.elmeno.app.musicplayer.imean.api.model.TranslateByLanguageResponse;
import com.elmeno.app.musicplayer.imean.api.model.TranslationBundle;
import com.elmeno.app.musicplayer.imean.api.model.TranslationEntry;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;
import com.elmeno.app.musicplayer.imean.model.Setting;
import com.elmeno.library.common.theme.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TranslatePresenter {

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TranslateView view;
    /**
     * The bundle being shown; rateItem, showTopTranslation and indexOfItem read it, so they need a
     * successful non-empty load first.
     */
    private TranslationBundle currentGroup;
    private LanguageItem language;
    private List<TranslationBundle> items;
    /**
     * Server page numbers already requested, kept so prefetching never asks for the same page
     * twice.
     */
    private List<Integer> loadedPages;
    /**
     * pageIndex is a position in items, not a server page number; totalPages holds the response's
     * total count.
     */
    private int pageIndex = 0, totalPages;
    /**
     * Flips on each empty result and resets on a non-empty one, so two empty results in a row stop
     * the filter switching.
     */
    private boolean switchedOnEmpty;

    public TranslatePresenter(TranslateView view) {
        loadedPages = new ArrayList<>();
        this.view = view;
    }

    /**
     * cacheType is sent as the request type and later handed to showFilter, so the view's filter
     * matches what was loaded.
     */
    void loadLanguage(LanguageItem language, final int cacheType) {
        reset();
        this.language = language;
        TranslateByLanguageRequest request = new TranslateByLanguageRequest();
        request.setProjectId(1);
        request.setLanguageId(language.getId());
        request.setPage(1);
        request.setPageSize(10);
        request.setType(cacheType);
        // Page 1 is marked up front so a prefetch never requests it again.
        loadedPages.add(1);
        subscriptions.add(ApiClient.getService().getTranslateByLanguageId(request)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((TranslateByLanguageResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                        view.showFilter(cacheType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        view.showToast(e.getMessage());

                    }

                    public void handleResponse(TranslateByLanguageResponse response) {
                        // handleBoundary compares this total with pageIndex + 1, so it is used as
                        // a count of bundles rather than of server pages.
                        totalPages = response.getTotalCount();
                        view.showPageIndex(pageIndex, totalPages);
                        // Replaces the list; later loadPage calls append to this same list object.
                        items = response.getData().getItems();
                        // An empty result goes through showNext to handleBoundary, which may
                        // switch to the other filter and reload. An empty result that follows
                        // such a switch stops there.
                        if (items == null || items.isEmpty()) {
                            view.clearAll();
                            switchedOnEmpty = !switchedOnEmpty;
                            if (switchedOnEmpty) showNext(cacheType);
                        } else {
                            switchedOnEmpty = false;
                            // pageIndex is 0 after reset, so this is the first bundle.
                            currentGroup = items.get(pageIndex);
                            view.showTranslation(currentGroup);
                        }
                    }
                }));
    }

    /**
     * Clears the old list in place, so the cleared object is the one loadPage would still append
     * to.
     */
    private void reset() {
        if (loadedPages != null) {
            loadedPages.clear();
        }
        if (items != null) {
            items.clear();
        }
        currentGroup = null;
        pageIndex = 0;
    }

    void showPrevious() {
        if (items == null || items.isEmpty()) return;
        // When neither check passes, pageIndex stays put and the current bundle is drawn again.
        if (ListUtils.isValidIndex(items, pageIndex - 1) || pageIndex - 1 == 0) {
            currentGroup = items.get(--pageIndex);
        }
        view.showTranslation(items.get(pageIndex));
        view.showPageIndex(pageIndex, totalPages);
    }

    public void showNext(int cacheType) {
        if (items == null || items.isEmpty()) {
            handleBoundary(cacheType);
            return;
        }
        if (ListUtils.isValidIndex(items, pageIndex + 1)) {
            currentGroup = items.get(++pageIndex);
            // For example, with 10 bundles loaded maxPage is 2; reaching pageIndex 9 then requests
            // page 2 unless it is already in loadedPages.
            int maxPage = (items.size() / 10) + 1;
            // Prefetch the next page when reaching the last item of a page of ten
            if ((pageIndex % 10) == 9 && !loadedPages.contains(maxPage)) {
                loadPage(maxPage, cacheType);
            }
            view.showTranslation(items.get(pageIndex));
            view.showPageIndex(pageIndex, totalPages);
        } else {
            handleBoundary(cacheType);
        }
    }

    // At the end of the list, switch to the other filter and reload
    private void handleBoundary(int cacheType) {
        // Fires only on the last bundle (totalPages 25 and pageIndex 24) or when both are 0; any
        // other position, or a cacheType other than 0 or 1, does nothing.
        if (((pageIndex + 1 == totalPages) || (pageIndex == 0 && pageIndex == totalPages))
                && cacheType == 0) {
            view.setFilterIndex(1);
            // loadLanguage resets the cursor and page list before loading, so the other filter
            // starts at its first bundle.
            loadLanguage(language, 1);
        } else if (((pageIndex + 1 == totalPages) || (pageIndex == 0 && pageIndex == totalPages))
                && cacheType == 1) {
            view.setFilterIndex(0);
            loadLanguage(language, 0);
        }
    }

    /**
     * This pageIndex parameter is the server page number and hides the cursor field of the same
     * name.
     */
    private void loadPage(final int pageIndex, final int cacheType) {
        TranslateByLanguageRequest request = new TranslateByLanguageRequest();
        request.setProjectId(1);
        request.setLanguageId(language.getId());
        request.setPage(pageIndex);
        request.setType(cacheType);
        // The page is marked before the response arrives, so repeated triggers don't send
        // duplicates. A failed page is unmarked so a later trigger requests it again.
        loadedPages.add(pageIndex);
        request.setPageSize(10);
        subscriptions.add(ApiClient.getService().getTranslateByLanguageId(request)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((TranslateByLanguageResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoading();
                        // Passing an Integer removes that value; an int argument would remove by
                        // position instead.
                        loadedPages.remove(Integer.valueOf(pageIndex));
                        view.showToast(e.getMessage());
                    }

                    public void handleResponse(TranslateByLanguageResponse response) {
                        // Appends to the shared list, so bundles of a later page follow the
                        // earlier ones and the cursor reaches them in order.
                        if (items != null) {
                            items.addAll(response.getData().getItems());
                        }
                    }
                }));
    }

    /**
     * Holds the current user; its id goes into rate and create requests.
     */
    private AddUserRequest callback;

    public void setCallback(AddUserRequest callback) {
        this.callback = callback;
    }

    /**
     * itemPosition indexes the current bundle's translations; rate true sends +1, false sends -1.
     */
    public void rateItem(final boolean rate, int itemPosition, final boolean showTranslator, final int cacheType) {
        AddRateRequest request = new AddRateRequest();
        request.setUserId(callback.getId());
        request.setTranslationId(currentGroup.getTranslations().get(itemPosition).getId());
        request.setRate(rate ? +1 : -1);
        // Captured before the request because updateGroup can replace the bundle's translation
        // list once the response arrives.
        final TranslationEntry rateTranslator = currentGroup.getTranslations().get(itemPosition);
        subscriptions.add(ApiClient.getService().addRate(request)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((AddRateResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("iMEAN", e.toString());
                        e.printStackTrace();
                        view.showToast(e.getMessage());
                        view.hideLoading();
                    }

                    public void handleResponse(AddRateResponse response) {
                        // A non-empty message list takes precedence: only the first message is
                        // shown and nothing is updated.
                        if (response.getMessages() != null && !response.getMessages().isEmpty()) {
                            view.showToast(response.getMessages().get(0));
                        } else {
                            view.showTranslations(response.getData().getTranslations());
                            updateGroup(response.getData().getTranslations());
                            // An upvote either moves on to the next bundle or, when showTranslator
                            // is set, shows the rated entry.
                            if (rate && !showTranslator) showNext(cacheType);
                            if (rate && showTranslator && !currentGroup.getTranslations().isEmpty()) {
                                view.showWord(rateTranslator);
                            }
                        }
                    }
                }));
    }

    public void submitTranslation(String translation) {
        // Empty text is rejected with a toast before any request is made.
        if (translation.isEmpty()) {
            view.showToast("Boş bırakamazsınız");
            return;
        }
        CreateTranslateRequest request = new CreateTranslateRequest();
        // The new translation is attached to the key of the bundle at the cursor.
        request.setKeyId(items.get(pageIndex).getId());
        request.setLanguageId(language.getId());
        request.setUserId(callback.getId());
        request.setText(translation);
        subscriptions.add(ApiClient.getService().createTranslate(request).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((CreateTranslateResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                        // Runs only after the stream completes, not on error.
                        view.onListEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("iMEAN", e.toString());
                        e.printStackTrace();
                        view.showToast(e.getMessage());
                        view.hideLoading();
                    }

                    public void handleResponse(CreateTranslateResponse response) {
                        // onCompleted hides the loading state again after this.
                        view.showLoading();
                        view.showTranslations(response.getData().getTranslations());
                        updateGroup(response.getData().getTranslations());
                    }
                }));
    }

    /**
     * Stores the server's list on the bundle in items whose id matches the current one, so moving
     * away and back shows the new list; with no match, items stays unchanged.
     */
    private void updateGroup(List<TranslationEntry> currentList) {
        for (TranslationBundle group : items) {
            if (group.getId() == currentGroup.getId()) {
                group.setTranslations(currentList);
                break;
            }
        }
    }

    public void dispose() {
        // Once a CompositeSubscription is unsubscribed, any later add is unsubscribed at once, so
        // the presenter can't run new requests after this.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    void showTopTranslation() {
        List<TranslationEntry> translationEntries = currentGroup.getTranslations();
        // Sorts the current bundle's list in place, highest rate count first, so the stored order
        // changes too; rates 2, 5, 1 become 5, 2, 1 and the entry rated 5 is shown.
        Collections.sort(translationEntries, new Comparator<TranslationEntry>() {
            @Override
            public int compare(TranslationEntry a, TranslationEntry b) {
                return b.getRateCount().compareTo(a.getRateCount());
            }
        });
        if (!translationEntries.isEmpty()) {
            view.showWord(translationEntries.get(0));
        } else {
            view.clearWord();
        }

    }

    void showCurrent() {
        // Opens the editor on the bundle at the cursor, the same one submitTranslation adds to.
        view.openEditor(items.get(pageIndex));
    }

    void selectSetting(Setting setting, int cacheType) {
        // An enabled setting upvotes the entry whose text equals its label without showing the
        // translator; a disabled one submits the label as a new translation.
        if (setting.getEnabled()) {
            rateItem(true, indexOfItem(setting.getLabel()), false, cacheType);
        } else {
            submitTranslation(setting.getLabel());
        }
    }

    /**
     * Compares the argument with each entry's text and returns the first match; with no match it
     * returns 0, so the first entry is used.
     */
    private int indexOfItem(String id) {
        int pos = 0;
        for (TranslationEntry entry : currentGroup.getTranslations()) {
            if (id.equals(entry.getText())) {
                return pos;
            }
            pos++;
        }
        return 0;
    }

}
