/*
 * Names one of two regions: Primary or Secondary.
 */
package com.solvidor.client.emergency.reducers

enum class CurrentRegion {
    Primary,
    Secondary
}
