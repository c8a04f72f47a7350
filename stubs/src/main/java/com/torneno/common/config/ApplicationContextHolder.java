// Replacement for the platform's holder of its Spring application context.
package com.torneno.common.config;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextHolder implements ApplicationContextAware {

  private static ApplicationContext context;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    context = applicationContext;
  }

  public static <T> T getBean(Class<T> beanClass) {
    if (context == null) {
      throw new IllegalStateException("The platform is not started");
    }
    return context.getBean(beanClass);
  }
}
