package com.telriren.common.model.infra;

/**
 * Provides base common searchable model functionality
 *
 * -- BEHAVIOR --
 * Has both a base and a searching model.
 * Maintains both models are updated, but only one (current) is observed
 * Determined which model is current using useSearch
 *
 *
 * @param <T> Data element used for search query
 * @param <U> Model type that supports filtering
 */
abstract public class BaseSearchableModel<T extends Object,
        U extends ObservableFilterableModel > extends ObservableModel
        implements ModelObserver, SearchableModel<T> {

    /**
     * Both submodels are expected to be set before the first observer is added, since addObserver
     * subscribes to both.
     */
    protected U mBaseModel;
    protected U mSearchModel;
    /**
     * Null until useSearch is first called; while null, no submodel update matches in onUpdate, so
     * nothing is forwarded.
     */
    protected U mCurrentModel;

    @Override
    public void addObserver(ModelObserver observer) {

        // The parent adds first and then calls the new observer back at once, so the size is
        // already 1 for the first observer.
        super.addObserver(observer);

        //Ensures we only subscribe to our submodels if we have someone to notify
        //a.k.a. when we had 0 observers and one was just added.
        if (mObservers.size() == 1) {
            // Each submodel calls onUpdate right away on subscription, which notifies our
            // observers again if it is the current model.
            mBaseModel.addObserver(this);
            mSearchModel.addObserver(this);
        }

    }

    @Override
    public String getFilter() {
        // Both submodels always get the same filter in setFilter, so reading the base model is
        // enough.
        return mBaseModel.getFilter();
    }

    @Override
    public void onUpdate(ObservableModel observableModel) {

        //if the model that updated is the current model, then propagate update
        if (mCurrentModel == observableModel) {
            notifyObservers();
        }

    }

    @Override
    public void removeObserver(ModelObserver observer) {

        super.removeObserver(observer);

        //If there are no observers left,
        //we need to become unnotifying to not waste our time.
        if (mObservers.size() == 0){
            //No one is being notified, become unnotifying
            mBaseModel.removeObserver(this);
            mSearchModel.removeObserver(this);
        }

    }

    @Override
    public void setFilter(String filter) {
        mBaseModel.setFilter(filter);
        mSearchModel.setFilter(filter);
    }

    @Override
    public void useSearch(boolean use) {
        // Observers are notified even when the chosen model did not change.
        mCurrentModel = (use ? mSearchModel : mBaseModel);
        notifyObservers();
    }

}
