/*
 * Configuration class for collectors, declaring no properties or methods.
 */
package com.landaren.aerial.core.api

class CollectorConfig {

}
