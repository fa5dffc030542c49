/*
 * Stand-in, not the real engine: the speech engine library (mt_scylla) that the SDK loads.
 */
#include "stub.h"
