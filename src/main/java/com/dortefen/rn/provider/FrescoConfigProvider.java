/*
 * Supplies the Fresco image pipeline configuration.
 */
package com.dortefen.rn.provider;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public interface FrescoConfigProvider {

    ImagePipelineConfig getFrescoConfig();
}
