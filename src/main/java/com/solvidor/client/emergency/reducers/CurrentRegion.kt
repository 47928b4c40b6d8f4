package com.solvidor.client.emergency.reducers

/**
 * Only two regions exist here, Primary and Secondary.
 */
internal enum class CurrentRegion {
    Primary,
    Secondary
}
