/*
 * Copies four dependencies from Dagger providers into a BasePresenter's fields. injectMembers
 * takes one value from each provider, always in the same order: data manager, API, upgrade
 * checker, photo frame checker. It hands each value to a matching static setter. The setters can
 * also be called directly with values that are already built. Because the fields are assigned
 * directly from this class, they must stay visible to this package.
 */
package com.draravik.pop.base.screen;

import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.PhotoFrameChecker;
import com.draravik.pop.base.di.PopApi;
import com.draravik.pop.base.di.UpgradeChecker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScrawlPresenterMembersInjector implements MembersInjector<BasePresenter> {
  private final Provider<DataManager> dataManagerProvider;
  private final Provider<PopApi> popApiProvider;
  private final Provider<UpgradeChecker> upgradeCheckerProvider;
  private final Provider<PhotoFrameChecker> photoFrameCheckerProvider;

  public ScrawlPresenterMembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<PopApi> popApiProvider, Provider<UpgradeChecker> upgradeCheckerProvider,
      Provider<PhotoFrameChecker> photoFrameCheckerProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.popApiProvider = popApiProvider;
    this.upgradeCheckerProvider = upgradeCheckerProvider;
    this.photoFrameCheckerProvider = photoFrameCheckerProvider;
  }

  @Override
  public void injectMembers(BasePresenter instance) {
    // get() is called on every injection, so whether presenters share an instance depends on how
    // each provider is scoped.
    injectDataManager(instance, dataManagerProvider.get());
    injectPopApi(instance, popApiProvider.get());
    injectUpgradeChecker(instance, upgradeCheckerProvider.get());
    injectPhotoFrameChecker(instance, photoFrameCheckerProvider.get());
  }

  public static void injectDataManager(BasePresenter instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectPopApi(BasePresenter instance, PopApi popApi) {
    instance.popApi = popApi;
  }

  public static void injectUpgradeChecker(BasePresenter instance, UpgradeChecker upgradeChecker) {
    instance.upgradeChecker = upgradeChecker;
  }

  public static void injectPhotoFrameChecker(BasePresenter instance, PhotoFrameChecker photoFrameChecker) {
    instance.photoFrameChecker = photoFrameChecker;
  }
}
