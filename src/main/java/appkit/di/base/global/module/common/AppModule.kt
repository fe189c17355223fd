package appkit.di.base.global.module.common

class AppModule
