/*
 * Assembles a PaperDetailPresenter by resolving five providers and passing their values to the
 * module's providesPresenter. The constructor only stores the providers, and nothing is fetched
 * until get(), which delegates to providePaperDetailPresenter. Each call therefore resolves every
 * dependency again and asks the module for a new result. A null result ends in a
 * NullPointerException.
 */
package com.draravik.pop.base.di.subcomponent.activity;

import android.support.v7.app.AppCompatActivity;

import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.PhotoFrameChecker;
import com.draravik.pop.base.di.PopApi;
import com.draravik.pop.ui.presenter.PaperDetailPresenter;
import com.draravik.pop.ui.view.PaperDetailView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PaperDetailPresenterFactory implements Factory<PaperDetailPresenter> {
  private final PaperDetailActivityModule module;

  /**
   * The field names do not follow their types: this one supplies the PaperDetailView,
   * componentProvider the DataManager, servicesProvider the PopApi and settingsProvider the
   * PhotoFrameChecker.
   */
  private final Provider<PaperDetailView> presenterProvider;

  private final Provider<AppCompatActivity> activityProvider;

  private final Provider<DataManager> componentProvider;

  private final Provider<PopApi> servicesProvider;

  private final Provider<PhotoFrameChecker> settingsProvider;

  public PaperDetailPresenterFactory(
      PaperDetailActivityModule module,
      Provider<PaperDetailView> presenterProvider,
      Provider<AppCompatActivity> activityProvider,
      Provider<DataManager> componentProvider,
      Provider<PopApi> servicesProvider,
      Provider<PhotoFrameChecker> settingsProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
    this.servicesProvider = servicesProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PaperDetailPresenter get() {
    return providePaperDetailPresenter();
  }

  /**
   * Java evaluates arguments left to right, so the view, activity, DataManager, PopApi and
   * PhotoFrameChecker are fetched in that order. If one provider throws, the later providers and
   * the module are never reached.
   */
  public PaperDetailPresenter providePaperDetailPresenter() {
    return Preconditions.checkNotNull(module.providesPresenter(presenterProvider.get(), activityProvider.get(), componentProvider.get(), servicesProvider.get(), settingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, returning the instance typed as Factory.
   */
  public static Factory<PaperDetailPresenter> create(PaperDetailActivityModule module,
      Provider<PaperDetailView> presenterProvider, Provider<AppCompatActivity> activityProvider,
      Provider<DataManager> componentProvider, Provider<PopApi> servicesProvider,
      Provider<PhotoFrameChecker> settingsProvider) {
    return new PaperDetailPresenterFactory(module, presenterProvider, activityProvider, componentProvider, servicesProvider, settingsProvider);
  }
}
