package com.torvivo.www.ui.model

class WaitTech
