// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasAdEvent (not served here): the event passed to ad listeners.
package com.yodo1.mas.event;

public class Yodo1MasAdEvent {
}
