package com.draravik.pop.base.di.subcomponent.conversion;

import com.draravik.pop.ui.presenter.ConversionPresenter;
import com.draravik.pop.ui.view.ConversionView;

  /**
   * Dagger factory that provides the {@link ConversionPresenter} from {@link ConversionActivityModule}.
   */
  public final class ConversionPresenterFactory implements dagger.internal.Factory {
    private final ConversionActivityModule component;

    private final javax.inject.Provider<ConversionView> conversionViewProvider;
    @Override
    public Object get() {
      return provideConversionPresenter();
    }
    public ConversionPresenterFactory(ConversionActivityModule component, javax.inject.Provider<ConversionView> conversionViewProvider) {
      this.component = component;
      this.conversionViewProvider = conversionViewProvider;
    }

    /**
     * Gets the ConversionView through conversionViewProvider on each call before building the presenter.
     * This class keeps no instance, so every call reaches the module again. A null result throws
     * NullPointerException.
     */
    public ConversionPresenter provideConversionPresenter() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesConversionPresenter(conversionViewProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ConversionPresenter> create(ConversionActivityModule component, javax.inject.Provider<ConversionView> conversionViewProvider) {
      return new ConversionPresenterFactory(component, conversionViewProvider);
    }
  }
