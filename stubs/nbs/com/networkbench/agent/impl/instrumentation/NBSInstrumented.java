/*
 * Stand-in for the monitoring SDK's marker annotation (no registry serves the SDK).
 * It marks a class for the SDK's instrumentation; here it carries no behaviour.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
