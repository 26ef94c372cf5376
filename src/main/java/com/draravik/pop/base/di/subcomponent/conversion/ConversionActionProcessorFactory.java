/*
 * Supplies the IConversionActionProcessor by calling providesConversionViewActionDelegaton on the
 * module held in the component field. It takes no other dependency.
 */
package com.draravik.pop.base.di.subcomponent.conversion;

import com.draravik.pop.ui.actionprocessor.IConversionActionProcessor;

  /**
   * Dagger factory that provides the {@link IConversionActionProcessor} from {@link ConversionActivityModule}.
   */
  public final class ConversionActionProcessorFactory implements dagger.internal.Factory {
    private final ConversionActivityModule component;
    @Override
    public Object get() {
      return provideConversionActionProcessor();
    }
    public ConversionActionProcessorFactory(ConversionActivityModule component) {
      this.component = component;
    }

    /**
     * Nothing is cached, so each call reaches the module again. If the module returns null,
     * checkNotNull throws NullPointerException carrying the message, so no null processor reaches
     * an injection site.
     */
    public IConversionActionProcessor provideConversionActionProcessor() {
      return dagger.internal.Preconditions.checkNotNull(
          component.providesConversionViewActionDelegaton(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<IConversionActionProcessor> create(ConversionActivityModule component) {
      return new ConversionActionProcessorFactory(component);
    }
  }
