// Replacement for the platform's service locator: it hands out the services the platform registered.
package com.torneno.suiteapi.common;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.type.TypeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceLocator {

  private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

  private ServiceLocator() {
  }

  /** The platform registers a service under its name. */
  public static void register(String name, Object service) {
    SERVICES.put(name, service);
  }

  public static Object getService(ServiceContext sc, String name) {
    Object service = SERVICES.get(name);
    if (service == null) {
      throw new IllegalStateException("No service registered as " + name);
    }
    return service;
  }

  /** The registered service of the class. */
  public static <T> T getService(ServiceContext sc, Class<T> serviceClass) {
    for (Object service : SERVICES.values()) {
      if (serviceClass.isInstance(service)) {
        return serviceClass.cast(service);
      }
    }
    throw new IllegalStateException("No service registered of " + serviceClass.getName());
  }

  public static TypeService getTypeService(ServiceContext sc) {
    return getService(sc, TypeService.class);
  }

  public static ProcessExecutionService getProcessExecutionService(ServiceContext sc) {
    return getService(sc, ProcessExecutionService.class);
  }

  public static ProcessDesignService getProcessDesignService(ServiceContext sc) {
    return getService(sc, ProcessDesignService.class);
  }

  public static GroupService getGroupService(ServiceContext sc) {
    return getService(sc, GroupService.class);
  }

  public static UserService getUserService(ServiceContext sc) {
    return getService(sc, UserService.class);
  }

  public static UserProfileService getUserProfileService(ServiceContext sc) {
    return getService(sc, UserProfileService.class);
  }

  public static ContentService getContentService(ServiceContext sc) {
    return getService(sc, ContentService.class);
  }
}
